/*
 * Runs the shop screen, with one tab showing a fixed grid of purchasable equipment and a second
 * tab showing a scrolling list of battle items. The constructor builds every widget once. onEnter
 * then calls initToShow, which pulls the current equipment list from MallManager, colours each
 * price by whether the player can afford it and picks the starting tab. Each update polls
 * MallManager for two things: a flag saying the equipment list changed, and the refresh countdown.
 * When the countdown reaches zero it requests a new list over RPC, and the shared refreshing flag
 * stops the request from repeating. Touches record one selected item, and the buy and refresh
 * buttons check the player's currency before sending their RPC.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MallManager;
import com.calvitor.fa.application.scenes.MallScene;
import com.calvitor.fa.application.ui.widget.HorizontalUpTabView;
import com.calvitor.fa.application.ui.widget.MallEquipment;
import com.calvitor.fa.application.ui.widget.MallItem;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.SpliceBackground;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.application.ui.widget.UserMoney;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.TextBgTabButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MallWindow extends Window implements BaseButton.ClickListener {
	public static final String ITEM_TAB = "ItemTab";
	public static final String EQUIPMENT_TAB = "EquipmentTab";

	/**
	 * Number of equipment slots in the panel; MallEquipmentPanel.layoutSelf arranges them in two
	 * columns, so six slots give three rows.
	 */
	private static final int EQUIPMENT_NUM = 6;
	/**
	 * Pack size for the first six entries in genPotionList; prices are multiplied by this count
	 * before comparing with the player's balance.
	 */
	private static final int POTION_PACK_NUM = 5;

	/**
	 * Localized stat labels with "+" appended, registered as text-pool constants by
	 * MallEquipmentPanel; being static, they read HUB.activity when the class is first loaded.
	 */
	public static final String ATK_KEY = HUB.activity.getResources().getString(R.string.atk) + "+";
	public static final String DEF_KEY = HUB.activity.getResources().getString(R.string.def) + "+";
	public static final String CRT_KEY = HUB.activity.getResources().getString(R.string.crt) + "+";
	public static final String HP_KEY = HUB.activity.getResources().getString(R.string.hp) + "+";

	private TabView _tabView;

	/**
	 * Holds either an Equipment or a BattleItem; null means nothing is selected, and the buy
	 * button then does nothing.
	 */
	private AbstractItem _selectedItem;
	/**
	 * Any value other than ITEM_TAB makes initToShow open the equipment tab; showWhichTab changes
	 * it before the window is shown.
	 */
	private String _showWhichTab = EQUIPMENT_TAB;

	private ItemTouchListener itemListener = new ItemTouchListener();

	private NinePatch _backGround = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/common/common_bg"), 0);
	private UserMoney _userMoney;

	private BitmapButton _closeButton;
	private BitmapButton _refreshButton;
	private BitmapButton _buyButton;
	private PlainText _refreshDes;
	private PlainText _refreshTime;

	private PlainText _refreshCrystalText;

	public MallWindow(String name) {
		super(name);
		// This spliced background is handed to HorizontalUpTabView below and framed inside the tab
		// view.
		SpliceBackground storeBg = new SpliceBackground("ui/main/room_bg_up", "ui/main/store_bg_bottom", "ui/main/store_bg_left", "ui/main/store_bg_left", "ui/common/room_bg_yellow", 750, 324, 800, 430, "TopButtomSplice");
		storeBg.setRightRotate();
		storeBg.setOffset(1);
		_userMoney = new UserMoney();
		TabButton equipmentTab = genEquipmentTabButton();
		TabButton itemTab = genItemTabButton();
		_closeButton = genBackButton();
		_refreshButton = genRefreshButton();
		_buyButton = genBuyButton();
		_refreshDes = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, 0xff385304));
		_refreshDes.setText(HUB.activity.getResources().getString(R.string.mall_refresh) + ": ");
		_refreshTime = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 23, true, 0xff385304));
		// Fills the countdown text once from MallManager's stored value so it is not empty before
		// the first update.
		setRefreshTime();
		_refreshCrystalText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 25, true, 0xff105083));

		_closeButton.setClickListener(this);
		_refreshButton.setClickListener(this);
		_buyButton.setClickListener(this);

		MallEquipmentPanel equipmentPanel = new MallEquipmentPanel();

		/* 生成潜能道具列表 */
		List<BattleItem> potions = genPotionList();
		ScrollView.ScrollParam param = new ScrollView.ScrollParam(ScrollView.FlickableDirection.Vertical, ScrollView.BoundsBehavior.StopAtBounds, 1400);
		ScrollBarView itemScrollView = new ScrollBarView(param, ScrollBarView.ScrollBarType.vertical, 2);
		HBoxLayout box = new HBoxLayout(2, 0, 5, 0);
		itemScrollView.setContainer(box);
		itemScrollView.setWidthHeight(760, 355);
		// Potions whose slot index is -1 get no list entry; after sorting by slot index these come
		// first and are skipped here.
		for (int i = 0; i < potions.size(); i++) {
			if(potions.get(i).getSlotIndex() != -1) {
				MallItem item = new MallItem(potions.get(i));
				item.addOnTouchListener(itemListener);
				box.addChild(item);				
			}
		}

		HorizontalUpTabView tabView = new HorizontalUpTabView(storeBg, 0, -12, 30, -10, 13);
		_tabView = (TabView) tabView;

		TabView.TabUnit equipmentTabUnit = _tabView.new TabUnit(EQUIPMENT_TAB).setButton(equipmentTab).setContent(equipmentPanel);
		_tabView.addTab(equipmentTabUnit);
		TabView.TabUnit itemTabUnit = _tabView.new TabUnit(ITEM_TAB).setButton(itemTab).setContent(itemScrollView);
		_tabView.addTab(itemTabUnit);
		_tabView.setWidthHeight(800, 480);

		// Refresh controls apply only to the equipment list, so they are hidden on the item tab;
		// the selection is cleared on every switch so the buy button cannot act on an item in a
		// hidden tab.
		_tabView.setTabChangeListener(new TabView.TabChangeListener() {
			@Override
			public void onTabChange(String tag) {
				if (_tabView.getCurrentTab().equals(EQUIPMENT_TAB)) {
					setRefreshElementsVisible(true);
				} else {
					setRefreshElementsVisible(false);
				}
				unSelectItem();
			}
		});
		addUIElement();
	}

	/**
	 * Builds the fixed shop stock by id: the first six ids come in packs of POTION_PACK_NUM and
	 * the other six singly. The list is then sorted by ascending slot index.
	 */
	private List<BattleItem> genPotionList() {
		List<BattleItem> potions = new ArrayList<BattleItem>();
		potions.add(ConfigManager.getInstance().getBattleItemById(1, 0, 0, POTION_PACK_NUM));
		potions.add(ConfigManager.getInstance().getBattleItemById(11, 0, 0, POTION_PACK_NUM));
		potions.add(ConfigManager.getInstance().getBattleItemById(2, 0, 0, POTION_PACK_NUM));
		potions.add(ConfigManager.getInstance().getBattleItemById(12, 0, 0, POTION_PACK_NUM));
		potions.add(ConfigManager.getInstance().getBattleItemById(3, 0, 0, POTION_PACK_NUM));
		potions.add(ConfigManager.getInstance().getBattleItemById(13, 0, 0, POTION_PACK_NUM));
		potions.add(ConfigManager.getInstance().getBattleItemById(21, 0, 0, 1));
		potions.add(ConfigManager.getInstance().getBattleItemById(22, 0, 0, 1));
		potions.add(ConfigManager.getInstance().getBattleItemById(23, 0, 0, 1));
		potions.add(ConfigManager.getInstance().getBattleItemById(24, 0, 0, 1));
		potions.add(ConfigManager.getInstance().getBattleItemById(31, 0, 0, 1));
		potions.add(ConfigManager.getInstance().getBattleItemById(32, 0, 0, 1));
		PotionComparator comparator = new PotionComparator();
		Collections.sort(potions, comparator);		
		return potions;
	}

	private BitmapButton genBuyButton() {
		return new TextBgButton("ui/main/buy_a", "ui/main/buy_b", "ui/main/buy");
	}

	private BitmapButton genRefreshButton() {
		TextBgButton refreshButton = new TextBgButton("ui/main/refresh_a", "ui/main/refresh_b", "ui/main/refresh");
		refreshButton.layout(AlignType.CENTER, AlignType.CENTER, -20, 0);
		return refreshButton;
	}

	private TabButton genItemTabButton() {
		return new TextBgTabButton("ui/main/strengthen_tab_b", "ui/main/strengthen_tab_a", "ui/main/store_item");
	}

	/**
	 * Touch down and release inside both select the touched widget. A cancelled touch clears the
	 * whole selection, not just the touched widget.
	 */
	private class ItemTouchListener extends AbstractWidget.BaseTouchListener {
		@Override
		public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
			selectItem(widget);
			return true;
		}

		@Override
		public boolean onTouchCancle(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
			unSelectItem();
			return true;
		}

		@Override
		public boolean onTouchUpInside(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
			selectItem(widget);
			return true;
		}
	}

	/**
	 * Formats the remaining milliseconds as hours, minutes and seconds without zero padding; for
	 * example 3725000 ms gives 1 from /3600000, remainder 125000 gives 2 from /60000, and 5000
	 * gives 5, so "1h 2m 5s".
	 */
	private void setRefreshTime() {
		MallManager mallManager = ClientDataManager.getInstance().getMallManager();
		long timeValue = mallManager.getRefreshTimeValue();
		_refreshTime.setText(timeValue / 3600000 + "h " + (timeValue % 3600000) / 60000 + "m " + ((timeValue % 3600000) % 60000) / 1000 + "s");
	}

	/**
	 * initToShow has just rebuilt the equipment views, so the refresh-view flag is cleared
	 * afterwards to keep the next update from repopulating them a second time.
	 */
	@Override
	protected void onEnter() {
		super.onEnter();
		initToShow();
		ClientDataManager.getInstance().getMallManager().resetRefreshViewFlag();
	}

	/**
	 * Called every frame. When MallManager flags new data, the slots are repopulated and
	 * recoloured. An equipment selection is dropped because its slot may now hold something else,
	 * while a potion selection survives.
	 */
	@Override
	public void update(long dt) {
		super.update(dt);
		MallManager mallManager = ClientDataManager.getInstance().getMallManager();
		if (mallManager.isRefreshViewFlagOn()) {
			setEquipments();
			refreshEquipmentInfo();
			if (_selectedItem instanceof Equipment) {
				unSelectItem();
			}
			mallManager.resetRefreshViewFlag();
			setRefreshCrystal(mallManager.getRefreshCostCrystal());
		}
		// While a refresh RPC is pending the countdown is frozen, so timeoverRefresh fires only
		// once until MallManager clears the refreshing flag.
		if (!mallManager.isRefreshing()) {
			calcRefreshTime();
			long timeValue = mallManager.getRefreshTimeValue();
			String str = timeValue / 3600000 + "h " + (timeValue % 3600000) / 60000 + "m " + ((timeValue % 3600000) % 60000) / 1000 + "s";
			/* 当时间为0时，请求刷新装备列表 */
			if (timeValue <= 0) {
				timeoverRefresh();
			}

			// The label is rewritten only when the formatted text actually changes, which happens
			// about once per second rather than every frame.
			if (!str.equals(_refreshTime.getText())) {
				setRefreshTime();
			}
		}
	}

	/**
	 * Order matters here. Equipment must be assigned before refreshEquipmentInfo colours it, and
	 * the expired-timer check comes last so the RPC sees the freshly computed refresh cost.
	 */
	public void initToShow() {
		setMoney();
		setEquipments();
		refreshEquipmentInfo();
		setRefreshCrystal(ClientDataManager.getInstance().getMallManager().getRefreshCostCrystal());
		unSelectItem();
		if (_showWhichTab.equals(ITEM_TAB)) {
			_tabView.showSelectTab(ITEM_TAB);
		} else {
			_tabView.showSelectTab(EQUIPMENT_TAB);
		}
		calcRefreshTime();
		if (ClientDataManager.getInstance().getMallManager().getRefreshTimeValue() <= 0) {
			timeoverRefresh();
		}
	}

	/**
	 * Looks up the panel through its tab tag; the cast relies on the constructor having put a
	 * MallEquipmentPanel under EQUIPMENT_TAB.
	 */
	private void setEquipments() {
		MallEquipmentPanel equipmentPanel = (MallEquipmentPanel) _tabView.getTabUnitByTag(EQUIPMENT_TAB).getContent();
		equipmentPanel.setEquipments(ClientDataManager.getInstance().getMallManager().getEquipments());
	}

	public void showWhichTab(String tab) {
		_showWhichTab = tab;
	}

	/**
	 * Recolours the level requirement and price of every filled slot and list entry. Equipment
	 * with currency type 0 is priced in coins and any other type in crystals. Items are priced in
	 * coins when their coin price is positive and otherwise in crystals, multiplied by the count;
	 * for example 100 coins times a pack of 5 compares the discounted price of 500 with the
	 * player's coins.
	 */
	private void refreshEquipmentInfo() {
		MallEquipmentPanel equipmentPanel = (MallEquipmentPanel) _tabView.getTabUnitByTag(EQUIPMENT_TAB).getContent();
		MallEquipment[] equipments = equipmentPanel.getEquipmentsViews();
		int i = 0;
		for (i = 0; i < equipments.length; i++) {
			Equipment equipment = equipments[i].getEquipment();
			// Empty or sold slots hold null and are skipped.
			if (equipment != null) {
				equipments[i].setEquipmentIcon();
				equipments[i].checkDiscount();
				equipments[i].setNeedLevelColor(UserInfo.getInstance().getLevel() >= equipment.getNeedLevel());
				if (equipment.getCurType() == 0) {
					equipments[i].setPriceColor(UserInfo.getInstance().getCoin() >= ActivityManager.getInstance().getProductDiscountPrice(equipment.getCoins()));
				} else {
					equipments[i].setPriceColor(UserInfo.getInstance().getCrystal() >= ActivityManager.getInstance().getProductDiscountPrice(equipment.getCrystals()));
				}
			}
		}

		ScrollBarView itemScrollView = (ScrollBarView) _tabView.getTabUnitByTag(ITEM_TAB).getContent();
		List<FlatNode> items = itemScrollView.getContainer().getChildren();
		for (i = 0; i < items.size(); i++) {
			MallItem item = (MallItem) items.get(i);
			BattleItem battleItem = item.getItem();
			if (battleItem != null) {
				item.checkDiscount();
				if (battleItem.getCoins() > 0) {
					item.setPriceColor(UserInfo.getInstance().getCoin() >= ActivityManager.getInstance().getProductDiscountPrice(battleItem.getCoins() * battleItem.getCount()));
				} else {
					item.setPriceColor(UserInfo.getInstance().getCrystal() >= ActivityManager.getInstance().getProductDiscountPrice(battleItem.getCrystals() * battleItem.getCount()));
				}
			}
		}
	}

	/**
	 * Asks MallManager for the current manual-refresh cost and updates the label and stored cost
	 * only when the value changed.
	 */
	private void calcRefreshTime() {
		MallManager mallManager = ClientDataManager.getInstance().getMallManager();
		int needCrystal = mallManager.calcRefresh();
		if (needCrystal != mallManager.getRefreshCostCrystal()) {
			setRefreshCrystal(needCrystal);
		}
	}

	/**
	 * Zeroes the countdown, requests a new equipment list and shows the waiting overlay keyed by
	 * the RPC name. Setting refreshing to true is what stops update from calling this again every
	 * frame.
	 */
	private void timeoverRefresh() {
		MallManager mallManager = ClientDataManager.getInstance().getMallManager();
		mallManager.setRefreshTimeValue(0);
		RpcClient.getInstance().mall.getEquipMentList(UserInfo.getInstance().getUserId());
		HUB.waitingWindowController.startWaitingForRpc("Mall.getEquipmentList");
		mallManager.setRefreshing(true);
	}

	/**
	 * The cost is stored back into MallManager so that calcRefreshTime and the refresh button read
	 * the same value. The text is laid out again because its width changes with the number of
	 * digits, using the same offset as layoutSelf.
	 */
	private void setRefreshCrystal(int needCrystal) {
		ClientDataManager.getInstance().getMallManager().setRefreshCostCrystal(needCrystal);
		_refreshCrystalText.setText("" + needCrystal);
		LayoutUtil.layout(_refreshCrystalText, AlignType.LEFT_CENTER, _refreshButton, AlignType.RIGHT_CENTER, -55, 0);
	}

	/**
	 * The background is added first and the tab view second, ahead of the buttons and labels
	 * positioned over it.
	 */
	private void addUIElement() {
		addChild(_backGround);
		addChild(_tabView);
		addChild(_refreshButton);
		addChild(_refreshCrystalText);
		addChild(_refreshDes);
		addChild(_refreshTime);
		addChild(_closeButton);
		addChild(_buyButton);
		addChild(_userMoney);
	}

	private void setRefreshElementsVisible(boolean visible) {
		_refreshButton.setVisible(visible);
		_refreshCrystalText.setVisible(visible);
		_refreshDes.setVisible(visible);
		_refreshTime.setVisible(visible);
	}

	public void setMoney() {
		_userMoney.setUserMoney();
	}

	/**
	 * Assumes the window already has a parent, whose size the background takes. Every other
	 * element is placed relative to the background, the tab view or the refresh button, so those
	 * must be laid out first.
	 */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		_backGround.setWidthHeight(getParent().getWidth(), getParent().getHeight());
		LayoutUtil.layoutToParent(_backGround, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layout(_tabView, AlignType.CENTER, _backGround, AlignType.CENTER);
		LayoutUtil.layout(_userMoney, AlignType.LEFT_CENTER, _tabView, AlignType.LEFT_TOP, 373, -10);
		LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP, _backGround, AlignType.RIGHT_TOP, -15, 0);
		LayoutUtil.layout(_refreshButton, AlignType.LEFT_BOTTOM, _tabView, AlignType.LEFT_BOTTOM, 40, 10);
		LayoutUtil.layout(_refreshCrystalText, AlignType.LEFT_CENTER, _refreshButton, AlignType.RIGHT_CENTER, -55, 0);
		LayoutUtil.layout(_buyButton, AlignType.RIGHT_BOTTOM, _tabView, AlignType.RIGHT_BOTTOM, -50, 10);
		LayoutUtil.layout(_refreshDes, AlignType.LEFT_CENTER, _refreshButton, AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layout(_refreshTime, AlignType.LEFT_CENTER, _refreshDes, AlignType.RIGHT_CENTER, 10, 0);
	}

	/**
	 * Consumes the back key and leaves the shop the same way the close button does.
	 */
	@Override
	protected boolean onKeyBack() {
		HUB.sceneManager.switchTo(SceneEnum.Hall);
		return true;
	}

	/**
	 * Plays the click sound before any checks, so it also plays when a purchase is refused.
	 */
	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		if (button == _buyButton) {
			if (_selectedItem != null) {
				if (_selectedItem instanceof Equipment) {
					// A full equipment package shows a notice window instead of buying, before any
					// price check.
					if (ClientDataManager.getInstance().getPackageManager().hasNoEquipmentsCapacity()) {
						HUB.getCurrWindowManager().pushWindow(WindowFactory.getWindow("MallBuyNoticeWindow"));
					} else {
						Equipment equipment = (Equipment) _selectedItem;
						if (equipment.getCurType() == 0) {
							if (UserInfo.getInstance().getCoin() < ActivityManager.getInstance().getProductDiscountPrice(equipment.getCoins())) {
								((MallScene) getScene()).noticeCoins();
								return;
							}
						} else {							
							if (UserInfo.getInstance().getCrystal() < ActivityManager.getInstance().getProductDiscountPrice(equipment.getCrystals())) {
								((MallScene) getScene()).noticeCrystals();
								return;
							}
						}
						// Equipment in position 1 goes through the weapon purchase RPC; all other
						// positions use the general equipment RPC.
						if (equipment.getPosition() == 1) {
							RpcClient.getInstance().mall.buyWeapon(UserInfo.getInstance().getUserId(), equipment.getId());
							HUB.waitingWindowController.startWaitingForRpc("Mall.buyWeapon");
						} else {
							RpcClient.getInstance().mall.buyEquipment(UserInfo.getInstance().getUserId(), equipment.getId());
							HUB.waitingWindowController.startWaitingForRpc("Mall.buyEquipment");
						}
					}				
				} else {
					// Any selection that is not Equipment is treated as a BattleItem, since
					// selectItem stores only these two kinds.
					BattleItem potion = (BattleItem) _selectedItem;
					if (potion.getCoins() > 0) {
						if (UserInfo.getInstance().getCoin() < ActivityManager.getInstance().getProductDiscountPrice(potion.getCoins() * potion.getCount())) {
							((MallScene) getScene()).noticeCoins();
							return;
						}
					} else {
						if (UserInfo.getInstance().getCrystal() < ActivityManager.getInstance().getProductDiscountPrice(potion.getCrystals() * potion.getCount())) {
							((MallScene) getScene()).noticeCrystals();
							return;
						}
					}
					RpcClient.getInstance().mall.buyItem(UserInfo.getInstance().getUserId(), potion.getId(), potion.getCount());
					HUB.waitingWindowController.startWaitingForRpc("Mall.buyItem");
				}
			}
		} else if (button == _refreshButton) {
			/* 手动刷新 */
			MallManager mallManager = ClientDataManager.getInstance().getMallManager();
			int costCrystal = mallManager.getRefreshCostCrystal();
			if (UserInfo.getInstance().getCrystal() >= costCrystal) {
				RpcClient.getInstance().mall.refreshByCrystal(UserInfo.getInstance().getUserId(), costCrystal);
				HUB.waitingWindowController.startWaitingForRpc("Mall.refreshByCrystal");
				// Marking the manager as refreshing freezes the countdown in update until the new
				// list arrives.
				mallManager.setRefreshing(true);
			} else {
				((MallScene) getScene()).noticeCrystals();
			}
		} else if (button == _closeButton) {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		}
	}

	/**
	 * Marks the slot holding the purchased equipment as sold, recolours prices against the new
	 * balance and drops the selection reference.
	 */
	public void buyEquipmentSuccess() {
		MallEquipmentPanel equipmentPanel = (MallEquipmentPanel) _tabView.getTabUnitByTag(EQUIPMENT_TAB).getContent();
		equipmentPanel.clearEquipment(_selectedItem);
		refreshEquipmentInfo();
		_selectedItem = null;
	}

	/**
	 * Only prices are recoloured; the potion stays selected so it can be bought again.
	 */
	public void buyPotionSuccess() {
		refreshEquipmentInfo();
	}

	/**
	 * A touched slot or entry with no content is ignored and the previous selection stays.
	 * Otherwise everything is unselected first, so at most one widget is highlighted.
	 */
	private void selectItem(AbstractWidget widget) {
		if (widget instanceof MallEquipment) {
			MallEquipment equipment = (MallEquipment) widget;
			if (equipment.getEquipment() != null) {
				unSelectItem();
				equipment.select();
				_selectedItem = equipment.getEquipment();
			}
		} else if (widget instanceof MallItem) {
			MallItem item = (MallItem) widget;
			if (item.getItem() != null) {
				unSelectItem();
				item.select();
				_selectedItem = item.getItem();
			}
		}
	}

	/**
	 * Clears highlights in both tabs, whichever is visible; every child of the scroll container is
	 * cast to MallItem, as the constructor added only those.
	 */
	private void unSelectItem() {
		MallEquipmentPanel equipmentPanel = (MallEquipmentPanel) _tabView.getTabUnitByTag(EQUIPMENT_TAB).getContent();
		equipmentPanel.unselectAll();
		ScrollBarView itemScrollView = (ScrollBarView) _tabView.getTabUnitByTag(ITEM_TAB).getContent();
		List<FlatNode> items = itemScrollView.getContainer().getChildren();
		for (int i = 0; i < items.size(); i++) {
			MallItem item = (MallItem) items.get(i);
			item.unselect();
		}
		_selectedItem = null;
	}

	/**
	 * Fixed grid of EQUIPMENT_NUM slot views sharing the window's touch listener, so touches on a
	 * slot reach the window's selection logic.
	 */
	public class MallEquipmentPanel extends AbstractWidget {
		private MallEquipment[] _equipmentsViews;

		public MallEquipmentPanel() {
			FontStyle oriStyle = new FontStyle("arial_0", 16, false, 0xff2c1d05);
			// Registers the four stat labels as pooled text constants with one shared style.
			FontManager.getInstance().getTextPool().addContant(ATK_KEY, oriStyle, ATK_KEY);
			FontManager.getInstance().getTextPool().addContant(DEF_KEY, oriStyle, DEF_KEY);
			FontManager.getInstance().getTextPool().addContant(CRT_KEY, oriStyle, CRT_KEY);
			FontManager.getInstance().getTextPool().addContant(HP_KEY, oriStyle, HP_KEY);
			_equipmentsViews = new MallEquipment[EQUIPMENT_NUM];
			for (int i = 0; i < EQUIPMENT_NUM; i++) {
				MallEquipment mallEquipment = new MallEquipment();
				_equipmentsViews[i] = mallEquipment;
				_equipmentsViews[i].addOnTouchListener(itemListener);
				addChild(_equipmentsViews[i]);
			}
			setWidthHeight(760, 355);
		}

		/**
		 * Fills slots in list order. When fewer than six items arrive, the remaining slots get
		 * null, and entries past the sixth are ignored. The boolean passed with each item says
		 * whether the player's level meets its requirement.
		 */
		public void setEquipments(List<Equipment> equipments) {
			int i = 0;
			for (i = 0; i < EQUIPMENT_NUM; i++) {
				Equipment equipment;
				if(equipments.size() > i) {
					equipment = equipments.get(i);
				} else {
					equipment = null;
				}
				_equipmentsViews[i].setEquipment(equipment, equipment != null ? (equipment.getNeedLevel() <= UserInfo.getInstance().getLevel()) : false);
			}
		}

		/**
		 * pos must be between 0 and EQUIPMENT_NUM - 1.
		 */
		public Equipment getEquipment(int pos) {
			return _equipmentsViews[pos].getEquipment();
		}

		/**
		 * Matches by reference, so only the exact Equipment object that was selected is marked
		 * sold.
		 */
		public void clearEquipment(AbstractItem selectedItem) {
			for (int i = 0; i < _equipmentsViews.length; i++) {
				if (selectedItem == _equipmentsViews[i].getEquipment()) {
					_equipmentsViews[i].sold();
				}
			}
		}

		public void unselectAll() {
			for (int i = 0; i < _equipmentsViews.length; i++) {
				_equipmentsViews[i].unselect();
			}
		}

		public MallEquipment[] getEquipmentsViews() {
			return _equipmentsViews;
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			int i = 0;
			for (i = 0; i < _equipmentsViews.length; i++) {
				// Columns are 380 apart and rows 117 apart downward; for example slot 3 lands at x
				// 385, y -117, the second column of the second row.
				LayoutUtil.layoutToParent(_equipmentsViews[i], AlignType.LEFT_TOP, AlignType.LEFT_TOP, (i % 2) * 380 + 5, (i / 2) * -117);
			}
		}
	}

	/**
	 * Orders battle items by ascending slot index, with equal indexes comparing as 0.
	 * Collections.sort is stable, so ties keep their order from genPotionList.
	 */
	public class PotionComparator implements Comparator<Object> {
		@Override
		public int compare(Object obj1, Object obj2) {
			BattleItem potion1 = (BattleItem) obj1;
			BattleItem potion2 = (BattleItem) obj2;
			return (potion1.getSlotIndex() > potion2.getSlotIndex()) ? 1 : (potion1.getSlotIndex() == potion2.getSlotIndex()) ? 0 : -1;
		}
	}
}
