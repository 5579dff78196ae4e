/*
 * Runs a two-tab window: one tab lists up to 36 package equipments in a scrolling grid and lets
 * the player spend coins or crystals to raise the strengthen level of the selected one, and the
 * other shows four skill upgrade frames. Selecting a cell fills the stat frames and the cost and
 * rate texts from ConfigManager. A pay button sends an RPC and starts looping animations, and the
 * public strengthenSuccess, strengthenFail and upgradeSuccess methods take the results, stop the
 * animations and float a result image. initToShow rebuilds the whole view on enter and whenever
 * PackageManager's refresh flag is on, then reselects the item whose ugid was stored. While
 * GuideManager's flag is on, a five-step tutorial tracked in _guideStep moves an arrow and an
 * indicator and leaves only that step's control usable.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.widget.PackageRightItemCell;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.SkillUpgradeFrame;
import com.calvitor.fa.application.ui.widget.StrengthenPropertyFrame;
import com.calvitor.fa.application.ui.widget.UserMoney;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.TextBgTabButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for both tabs, the close button and both pay buttons; the constructor
 * registers it on each, and onButtonClick tells them apart by identity.
 */
public class StrengthenWindow extends Window implements BaseButton.ClickListener {
	/**
	 * Size of the fixed cell pool built in the constructor; setPackage fills cells from index 0 in
	 * package order and leaves the remaining cells cleared.
	 */
	private static final int EQUIPMENTS_CAPACITY = 36;

	/**
	 * Values for _showWhichTab; initToShow opens the skill tab only for SKILL_TAB and treats every
	 * other value as the equipment tab.
	 */
	public static final int EQUIPMENT_TAB = 0;
	public static final int SKILL_TAB = 1;
	public static final int SLOT_ONE = 7;
	public static final int SLOT_TWO = 8;

	// 属性名
	public static final String NEED_KEY = HUB.activity.getResources().getString(R.string.need) + ":";
	/**
	 * These label keys are built from string resources in a static initializer, so HUB.activity
	 * must already be set when the class is first loaded; the constructor registers each text
	 * under itself as its text-pool key.
	 */
	public static final String COST_KEY = HUB.activity.getResources().getString(R.string.cost) + ":";
	public static final String DMG_KEY = HUB.activity.getResources().getString(R.string.dmg);
	public static final String POW_KEY = HUB.activity.getResources().getString(R.string.pow);
	public static final String NUM_KEY = HUB.activity.getResources().getString(R.string.num);

	private NinePatch _backGround;
	private NinePatch _tabBg;

	private ImageView _rightBg;
	private UserMoney _userMoney;

	private ImageView _strengthenBg;
	private ImageView _strengthenHighlight;
	private ImageView _strengthenNormal;
	private ImageView _equipmentView;

	private TabButton _strengthenTab;
	private TabButton _upgradeTab;

	private BitmapButton _closeButton;

	private ScrollBarView _equipmentScrollView;
	private List<PackageRightItemCell> _equipmentCells;

	private StrengthenPropertyFrame _attackFrame;
	private StrengthenPropertyFrame _defenceFrame;
	private StrengthenPropertyFrame _criticalFrame;
	private StrengthenPropertyFrame _hpFrame;

	private PlainText _equipmentName;

	private BitmapButton _coinStrengthenButton;
	private BitmapButton _crystalStrengthenButton;

	private PlainText _costCoinText;
	private PlainText _costCrystalText;
	private PlainText _coinRatioText;
	private PlainText _crystalRatioText;

	private Sprite _leftAni;
	private ImageView _leftQualityFrame;
	private SkillUpgradeFrame _comboFrame;
	private SkillUpgradeFrame _seprateFrame;
	private SkillUpgradeFrame _powerupFrame;
	private SkillUpgradeFrame _powermaxFrame;

	private Sprite _strengtheningTitle;
	private Sprite[] _strengtheningPoint;

	/**
	 * Only grows while an item is selected, and update turns it into the spin of _strengthenBg.
	 */
	private long _timeCount;
	/**
	 * 0 when no tutorial step has run; setGuideStepOne to setGuideStepFive set it to 1 to 5, and
	 * selectItem, checkGuide and the upgrade tab click read it as a gate.
	 */
	private int _guideStep;
	/**
	 * Set through setUpgradeSkillType before a skill result arrives; upgradeSuccess uses it to
	 * pick which of the four frames to update (1 powerup, 2 combo, 3 seprate, 4 powermax).
	 */
	private int _upgradeSkillType;
	/**
	 * Index into _equipmentCells of the selected cell, or -1 for none; strengthenSuccess,
	 * strengthenFail, checkStrengthenSuccess and the pay buttons read the selected item through
	 * it, and unSelectItem resets it.
	 */
	private int _selectedItemIndex = -1;
	/**
	 * Holds the floating result images while their tweens run; each one removes itself in its END
	 * callback.
	 */
	private List<ImageView> _anime = new ArrayList<ImageView>();
	/**
	 * Ugid to reselect on the next initToShow, or -1; the close button and the back key clear it.
	 */
	private int _selectedUgid = -1;
	private int _costCoin;
	private int _costCrystal;
	/**
	 * Defaults to 0, the equipment tab, and is only read in initToShow.
	 */
	private int _showWhichTab;

	public StrengthenWindow(String name) {
		super(name);

		FontStyle fontStyle = new FontStyle("arial_0", 16, false, -7241894);
		FontStyle tempStyle = new FontStyle("arial_0", 20, true, -13886203);
		// The need and cost labels share the 16-point plain style, and the damage, power and
		// number labels use the 20-point bold style.
		FontManager.getInstance().getTextPool().addContant(NEED_KEY, fontStyle, NEED_KEY);
		FontManager.getInstance().getTextPool().addContant(COST_KEY, fontStyle, COST_KEY);
		FontManager.getInstance().getTextPool().addContant(DMG_KEY, tempStyle, DMG_KEY);
		FontManager.getInstance().getTextPool().addContant(POW_KEY, tempStyle, POW_KEY);
		FontManager.getInstance().getTextPool().addContant(NUM_KEY, tempStyle, NUM_KEY);

		_backGround = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/common/common_bg"), 0);
		_tabBg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/tab_bg"), 2);
		_tabBg.setStretchPadding(0);

		_rightBg = new ImageView("ui/main/personal_right_bg");
		_userMoney = new UserMoney();

		_strengthenBg = new ImageView("ui/strengthen/strengthen_03");
		_strengthenBg.setAnchorPoint(0.5f, 0.4473684f);
		_strengthenHighlight = new ImageView("ui/main/strengthen_highlight");
		_strengthenNormal = new ImageView("ui/strengthen/strengthen_01");

		_equipmentView = new ImageView("ui/weapon/icon/10001");

		_strengthenTab = genEquipmentTabButton();
		_upgradeTab = genUpgradeTabButton();
		_closeButton = genBackButton();

		_strengthenTab.setClickListener(this);
		_upgradeTab.setClickListener(this);
		_closeButton.setClickListener(this);

		ScrollView.ScrollParam sp = new ScrollView.ScrollParam(ScrollView.FlickableDirection.Vertical,
				ScrollView.BoundsBehavior.StopAtBounds, 1400);
		// The scroll view is 410 by 300 and scrolls vertically, stopping at its bounds; its
		// container lays the cells out, and layoutSelf pins that container to the top left.
		_equipmentScrollView = new ScrollBarView(sp, ScrollBarView.ScrollBarType.vertical, 1);
		HBoxLayout equipmentsContainer = new HBoxLayout(4, 10, 14, 13);
		// One listener object serves all 36 cells; it passes the touched widget to selectItem,
		// which finds the cell by identity.
		ItemTouchListener itemListener = new ItemTouchListener();
		_equipmentScrollView.setContainer(equipmentsContainer);
		_equipmentScrollView.setWidthHeight(410, 300);
		_equipmentCells = new ArrayList<PackageRightItemCell>();
		// The cells are created once and reused; setPackage only clears them and sets their
		// content, so the grid never holds more than EQUIPMENTS_CAPACITY items.
		for (int i = 0; i < EQUIPMENTS_CAPACITY; i++) {
			PackageRightItemCell equipmentCell = new PackageRightItemCell();
			_equipmentCells.add(equipmentCell);
			equipmentCell.addOnTouchListener(itemListener);
			equipmentsContainer.addChild(equipmentCell);
		}

		_attackFrame = new StrengthenPropertyFrame(new ProgressBar("ui/main/strengthen_value_atk_b", "ui/main/strengthen_value_atk_b"),
				new ProgressBar("ui/main/strengthen_value_atk_a", "ui/main/strengthen_value_atk_a"), "ATK");
		_defenceFrame = new StrengthenPropertyFrame(new ProgressBar("ui/main/strengthen_value_def_b", "ui/main/strengthen_value_def_b"),
				new ProgressBar("ui/main/strengthen_value_def_a", "ui/main/strengthen_value_def_a"), "DEF");
		_criticalFrame = new StrengthenPropertyFrame(new ProgressBar("ui/main/strengthen_value_crt_b", "ui/main/strengthen_value_crt_b"), new ProgressBar(
				"ui/main/strengthen_value_crt_a", "ui/main/strengthen_value_crt_a"), "CRT");
		_hpFrame = new StrengthenPropertyFrame(new ProgressBar("ui/main/strengthen_value_hp_b", "ui/main/strengthen_value_hp_b"),
				new ProgressBar("ui/main/strengthen_value_hp_a", "ui/main/strengthen_value_hp_a"), "HP");

		// Starts empty and stays hidden until selectItem shows it; setEquipmentInfo writes the
		// name followed by " +" and the level, so an item at level 3 reads "name +3".
		_equipmentName = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, -1));
		_equipmentName.setText("");

		_coinStrengthenButton = genCoinStrengthenButton();
		_crystalStrengthenButton = genCrystalStrengthenButton();

		_coinStrengthenButton.setClickListener(this);
		_crystalStrengthenButton.setClickListener(this);

		_costCoinText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, -1351679));
		_costCrystalText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, -15642491));
		_coinRatioText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, -1));
		_crystalRatioText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, -1));

		_leftAni = new Sprite("ui/strengthen/strengthen_02");
		_leftQualityFrame = new ImageView("ui/main/strengthen_green");

		// The number passed to each frame matches the case that upgradeSuccess uses for it.
		_comboFrame = new SkillUpgradeFrame(new ImageView("ui/battle/combo"), 2);
		_seprateFrame = new SkillUpgradeFrame(new ImageView("ui/battle/shotgun"), 3);
		_powerupFrame = new SkillUpgradeFrame(new ImageView("ui/battle/bash"), 1);
		_powermaxFrame = new SkillUpgradeFrame(new ImageView("ui/main/upgrade_power_icon"), 4);

		_strengtheningTitle = new Sprite("ui/strengthen/enhancing");
		// Three dots drawn after the enhancing title; showStrengthening gives each its own opacity
		// loop.
		_strengtheningPoint = new Sprite[3];
		for (int i = 0; i < _strengtheningPoint.length; i++) {
			_strengtheningPoint[i] = new Sprite("ui/strengthen/enhancingf");
		}

		// The enhancing title and dots start hidden and only appear between a pay click and its
		// result.
		hideEnhancingAni();

		addUIElement();
	}

	/**
	 * Needs a selected item, because it reads the cell at _selectedItemIndex; newLevel is written
	 * into that equipment before the view is refreshed.
	 */
	public void strengthenSuccess(int newLevel) {
		final ImageView successView = new ImageView("ui/main/strengthen_successful");
		_anime.add(successView);
		addChild(successView);
		LayoutUtil.layout(successView, AlignType.CENTER_BOTTOM, _strengthenNormal, AlignType.CENTER_BOTTOM);
		// Stops the fade loop started by showStrengthenAni before the result image shows.
		hideStrengthenAni();
		successView.setVisible(true);

		Equipment originEquipment = (Equipment) _equipmentCells.get(_selectedItemIndex).getItem();
		// Must run before setEquipmentInfo so the name, the stat frames and the next costs are
		// read at the new level.
		upgradeEquipment(originEquipment, newLevel);

		setEquipmentInfo(originEquipment);
		hideStrengthening();
		HUB.soundManager.playSound(Sounds.snd_7_1);

		// The y position is set to 240 at once and then taken to 380 over two seconds; on END the
		// view is dropped from the tween manager, the child list and _anime, so nothing keeps a
		// reference to it afterwards.
		Timeline.createSequence()
				.push(Tween.set(successView, SceneNode.SceneNodeAccessor.POSITION_Y).target(240))
				.push(
						Tween.to(successView, SceneNode.SceneNodeAccessor.POSITION_Y, 2f).target(380).setCallbackTriggers(TweenCallback.ANY)
								.setCallback(new TweenCallback() {
									@Override
									public void onEvent(int type, BaseTween<?> source) {
										if (type == TweenCallback.END) {
											HUB.tweenManager.killTarget(successView);
											removeChild(successView);
											_anime.remove(successView);
										}
									}
								})).start(HUB.tweenManager);

		// In the tutorial this moves the guide on to the upgrade tab, whether the attempt
		// succeeded or failed.
		guideStrengthenFinish();
		EasyTracker.getTracker().trackEvent("Strengthen", "StrengthenSuccess", "ugid:" + originEquipment.getUgid(), UserInfo.getInstance().getUserId());
	}

	/**
	 * An equipped item is taken off the player first, its level is changed in the package, and it
	 * is put back afterwards, so the player's equipped copy is set again from the changed object.
	 */
	private void upgradeEquipment(Equipment originEquipment, int newLevel) {
		UserInfo userInfo = UserInfo.getInstance();
		if (originEquipment.isEquiped()) {
			userInfo.removeEquipment(originEquipment.getPosition());
		}

		ClientDataManager clientDataManager = ClientDataManager.getInstance();
		PackageManager packageManager = clientDataManager.getPackageManager();
		packageManager.strengthenEquipment(originEquipment, newLevel);

		// Checked a second time after strengthenEquipment, so the item is put back only if it
		// still reports as equipped.
		if (originEquipment.isEquiped()) {
			userInfo.setPlayerInfoEquipment(originEquipment);
		}
	}

	/**
	 * Plays the same floating animation as strengthenSuccess with the failure image and sound; the
	 * item is not changed, so the stat and cost texts keep their values.
	 */
	public void strengthenFail() {
		final ImageView failView = new ImageView("ui/main/strengthen_failed");
		_anime.add(failView);
		addChild(failView);
		LayoutUtil.layout(failView, AlignType.CENTER_BOTTOM, _strengthenNormal, AlignType.CENTER_BOTTOM);
		hideStrengthenAni();
		failView.setVisible(true);

		hideStrengthening();
		HUB.soundManager.playSound(Sounds.snd_7_2);

		Timeline.createSequence()
				.push(Tween.set(failView, SceneNode.SceneNodeAccessor.POSITION_Y).target(240))
				.push(
						Tween.to(failView, SceneNode.SceneNodeAccessor.POSITION_Y, 2f).target(380).setCallbackTriggers(TweenCallback.ANY)
								.setCallback(new TweenCallback() {
									@Override
									public void onEvent(int type, BaseTween<?> source) {
										if (type == TweenCallback.END) {
											HUB.tweenManager.killTarget(failView);
											removeChild(failView);
											_anime.remove(failView);
										}
									}
								})).start(HUB.tweenManager);

		guideStrengthenFinish();
		// Like strengthenSuccess, this needs _selectedItemIndex to point at a filled cell, because
		// the tracker label reads that item's ugid.
		Equipment equipment = (Equipment) _equipmentCells.get(_selectedItemIndex).getItem();
		EasyTracker.getTracker().trackEvent("Strengthen", "StrengthenFail", "ugid:" + equipment.getUgid(), UserInfo.getInstance().getUserId());
	}

	/**
	 * Called just before a strengthen RPC is sent, so the guide arrow and indicator are gone while
	 * the request runs.
	 */
	private void guideStrengthenStart() {
		if (GuideManager.getInstance().getGuideFlag()) {
			HUB.sceneManager.hideGuideArrow();
			HUB.sceneManager.hideIndicatorView();
		}
	}

	/**
	 * Sets the next stored guide step to 5 and points the arrow at the upgrade tab through
	 * setGuideStepThree.
	 */
	private void guideStrengthenFinish() {
		if (GuideManager.getInstance().getGuideFlag()) {
			GuideManager.getInstance().setNextGuideStep(5);
			setGuideStepThree();
		}
	}

	/**
	 * A result counts as success only when the new level is above the stored one; for an item at
	 * level 5, a reply of 5 or lower gives false.
	 */
	public boolean checkStrengthenSuccess(int newLevel) {
		return newLevel > ((Equipment) _equipmentCells.get(_selectedItemIndex).getItem()).getStrengthenLevel();
	}

	@Override
	public void update(long dt) {
		// When something else has changed the package, the window rebuilds through initToShow and
		// then lowers the flag so the rebuild runs only once per change.
		PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
		if (packageManager.isRefreshViewFlagOn()) {
			initToShow();
			packageManager.resetRefreshViewFlag();
		}

		if (_selectedItemIndex != -1) {
			// Integer division on the long counter, so a count of 1500 gives a rotation of -100,
			// and the spin stops while nothing is selected.
			_strengthenBg.setRotation(-_timeCount / 15);

			// Puts the counter back to 0 when this check finds that adding dt would reach
			// Long.MAX_VALUE.
			if (_timeCount + dt >= Long.MAX_VALUE) {
				_timeCount = 0;
			}
			_timeCount += dt;
		}

		// Runs after this window's own work so the children update with the new rotation and
		// visibility.
		super.update(dt);
	}

	/**
	 * In the tutorial, touches count only at step 1; on the skill tab the grid is hidden, so
	 * touches there are ignored.
	 */
	private void selectItem(AbstractWidget widget) {
		if (GuideManager.getInstance().getGuideFlag() && _guideStep != 1) {
			return;
		}

		if (!_equipmentScrollView.isVisible()) {
			return;
		}

		for (int i = 0; i < _equipmentCells.size(); i++) {
			PackageRightItemCell cell = _equipmentCells.get(i);
			// Cells with no item are skipped, so touching an empty slot keeps the current
			// selection.
			if (widget == cell && cell.getItem() != null) {
				// Clears every cell and the stat and cost texts before the new cell is marked, so
				// at most one cell is selected.
				unSelectItem();
				cell.select();
				_selectedItemIndex = i;

				Equipment data = (Equipment) cell.getItem();
				setEquipmentInfo(data);

				_attackFrame.setVisible(true);
				_defenceFrame.setVisible(true);
				_criticalFrame.setVisible(true);
				_hpFrame.setVisible(true);
				_equipmentName.setVisible(true);
				_equipmentView.setVisible(true);

				// position 1 is the weapon slot, gender 1 the boy icons
				if (data.getPosition() == 1) {
					if (UserInfo.getInstance().getGender() == 1) {
						_equipmentView.setTexture(HUB.textureManager.getTextureByName("ui/weapon/icon/" + data.getIconIdForBoy()));
					} else {
						_equipmentView.setTexture(HUB.textureManager.getTextureByName("ui/weapon/icon/" + data.getIconIdForGirl()));
					}
				} else {
					if (UserInfo.getInstance().getGender() == 1) {
						_equipmentView.setTexture(HUB.textureManager.getTextureByName("ui/equipment/icon/" + data.getIconIdForBoy()));
					} else {
						_equipmentView.setTexture(HUB.textureManager.getTextureByName("ui/equipment/icon/" + data.getIconIdForGirl()));
					}
				}

				// Quality 2 uses the strengthen_green texture and quality 3 the strengthen_purple
				// one; any other quality leaves the frame hidden, as unSelectItem left it.
				if (data.getQuality() == 2) {
					_leftQualityFrame.setTexture(HUB.textureManager.getTextureByName("ui/main/strengthen_green"));
					_leftQualityFrame.setVisible(true);
				} else if (data.getQuality() == 3) {
					_leftQualityFrame.setTexture(HUB.textureManager.getTextureByName("ui/main/strengthen_purple"));
					_leftQualityFrame.setVisible(true);
				}

				_coinStrengthenButton.setVisible(true);
				_crystalStrengthenButton.setVisible(true);
				_costCoinText.setVisible(true);
				_costCrystalText.setVisible(true);
				_coinRatioText.setVisible(true);
				_crystalRatioText.setVisible(true);

				// Selecting the item at step 1 of the tutorial moves on to step 2, which points at
				// the coin button.
				if (GuideManager.getInstance().getGuideFlag()) {
					setGuideStepTwo();
				}
				return;
			}
		}
	}

	/**
	 * Fills the name, the four stat frames and both costs from the equipment, and fills both rates
	 * for the next level.
	 */
	private void setEquipmentInfo(Equipment info) {
		int strengthenLevel = info.getStrengthenLevel();
		_equipmentName.setText(info.getName() + " " + "+" + strengthenLevel);
		_attackFrame.setInfo(info.getAttack(), strengthenLevel);
		_defenceFrame.setInfo(info.getDefence(), strengthenLevel);
		_criticalFrame.setInfo(info.getCritical(), strengthenLevel);
		_hpFrame.setInfo(info.getHp(), strengthenLevel);

		// Level 20 is the top; from there both costs and both rates show 0, and the pay buttons
		// also refuse levels of 20 or more.
		if (info.getStrengthenLevel() < 20) {
			// Both costs depend on the item's need level, its quality and its current strengthen
			// level, and both are kept in fields so onButtonClick can compare them with the
			// player's money.
			_costCoin = ConfigManager.getInstance().getStrengthenNeedCoin(info.getNeedLevel(), info.getQuality(), info.getStrengthenLevel());
			_costCrystal = ConfigManager.getInstance().getStrengthenNeedCrystal(info.getNeedLevel(), info.getQuality(), info.getStrengthenLevel());

			// The rates are looked up for the level the attempt would reach and shown divided by
			// ten; an item at level 4 shows the rates for level 5.
			_coinRatioText.setText(ConfigManager.getInstance().getCoinStrengthenRate(info.getStrengthenLevel() + 1) / 10 + "");
			_crystalRatioText.setText(ConfigManager.getInstance().getCrystalStrengthenRate(info.getStrengthenLevel() + 1) / 10 + "");

			setCostMoneyText();
		} else {
			_costCoin = 0;
			_costCrystal = 0;
			_coinRatioText.setText("0");
			_crystalRatioText.setText("0");

			setCostMoneyText();
		}
		// Text width changes with the new values, so the right-aligned rate texts are placed
		// again.
		layoutText();
	}

	/**
	 * Public, so the cost texts can be rewritten from the current _costCoin and _costCrystal
	 * fields without a new selection.
	 */
	public void setCostMoneyText() {
		_costCoinText.setText(_costCoin + "");
		_costCrystalText.setText(_costCrystal + "");
	}

	/**
	 * Hides the enhancing title and dots without stopping their tweens; hideStrengthening also
	 * kills the tweens.
	 */
	private void hideEnhancingAni() {
		_strengtheningTitle.setVisible(false);
		for (int i = 0; i < _strengtheningPoint.length; i++) {
			_strengtheningPoint[i].setVisible(false);
		}
	}

	private TabButton genUpgradeTabButton() {
		return new TextBgTabButton("ui/main/strengthen_tab_b", "ui/main/strengthen_tab_a", "ui/main/skill");
	}

	private BitmapButton genCoinStrengthenButton() {
		return new TextBgButton("ui/main/strengthen_costcoins_a", "ui/main/strengthen_costcoins_b", "ui/main/strengthen_costcoins_a",
				"ui/main/strengthen_costcoins");
	}

	private BitmapButton genCrystalStrengthenButton() {
		return new TextBgButton("ui/main/strengthen_costcrystal_a", "ui/main/strengthen_costcrystal_b", "ui/main/strengthen_costcrystal_a",
				"ui/main/strengthen_costcrystal");
	}

	/**
	 * Every cell is cleared first, so items that have left the package do not stay on screen.
	 */
	public void setPackage() {
		for (int i = 0; i < _equipmentCells.size(); i++) {
			_equipmentCells.get(i).clearContent();
		}

		List<Equipment> equipments = ClientDataManager.getInstance().getPackageManager().getEquipments();
		// A null package list leaves all 36 cells empty.
		if (equipments == null) {
			return;
		}

		// Cell i gets equipment i, so the grid keeps the package order.
		for (int i = 0; i < equipments.size(); i++) {
			Equipment data = equipments.get(i);
			PackageRightItemCell cell = _equipmentCells.get(i);
			cell.setContent(data);
		}
	}

	/**
	 * Every child is added once here; the tab switches and selections only change visibility,
	 * apart from the result images, which are added and removed on their own.
	 */
	private void addUIElement() {
		addChild(_backGround);
		addChild(_tabBg);
		addChild(_userMoney);
		addChild(_strengthenBg);
		addChild(_strengthenNormal);
		addChild(_strengthenHighlight);
		addChild(_leftAni);
		addChild(_rightBg);

		addChild(_strengthenTab);
		addChild(_upgradeTab);
		addChild(_closeButton);
		addChild(_equipmentScrollView);

		addChild(_attackFrame);
		addChild(_defenceFrame);
		addChild(_criticalFrame);
		addChild(_hpFrame);
		addChild(_equipmentName);

		addChild(_equipmentView);
		addChild(_coinStrengthenButton);
		addChild(_crystalStrengthenButton);
		addChild(_costCoinText);
		addChild(_costCrystalText);
		addChild(_coinRatioText);
		addChild(_crystalRatioText);

		addChild(_comboFrame);
		addChild(_seprateFrame);
		addChild(_powermaxFrame);
		addChild(_powerupFrame);
		addChild(_leftQualityFrame);

		// The enhancing title and its dots are added last among these children.
		addChild(_strengtheningTitle);
		for (int i = 0; i < _strengtheningPoint.length; i++) {
			addChild(_strengtheningPoint[i]);
		}
	}

	/**
	 * Tells the frame chosen by _upgradeSkillType to show the upgrade, then refreshes the money
	 * display; a type outside 1 to 4 updates no frame.
	 */
	public void upgradeSuccess() {
		switch (_upgradeSkillType) {
			case 2:
				_comboFrame.upgradeSuccess();
				break;
			case 3:
				_seprateFrame.upgradeSuccess();
				break;
			case 4:
				_powermaxFrame.upgradeSuccess();
				break;
			case 1:
				_powerupFrame.upgradeSuccess();
				break;
		}

		setMoney();

		// In the tutorial, a skill upgrade sends the arrow to the close button and advances
		// GuideManager to its next step.
		if (GuideManager.getInstance().getGuideFlag()) {
			setGuideStepFive();
			GuideManager.getInstance().toNextGuideStep();
		}

		EasyTracker.getTracker().trackEvent("Strengthen", "UpgradeSkill", "skillType:" + _upgradeSkillType, UserInfo.getInstance().getUserId());
	}

	public void setUpgradeSkillType(int skillType) {
		_upgradeSkillType = skillType;
	}

	/**
	 * Resets the selection to -1, which also stops the spin in update, and blanks the stats and
	 * costs.
	 */
	public void unSelectItem() {
		for (int i = 0; i < _equipmentCells.size(); i++) {
			_equipmentCells.get(i).unselect();
		}
		_selectedItemIndex = -1;

		_attackFrame.clearInfo();
		_defenceFrame.clearInfo();
		_criticalFrame.clearInfo();
		_hpFrame.clearInfo();
		_equipmentName.setVisible(false);
		_equipmentView.setVisible(false);

		// The cost and rate texts are set to "0" here, not hidden, so on the equipment tab they
		// show zeros until an item is picked.
		_costCoinText.setText("0");
		_costCrystalText.setText("0");
		_coinRatioText.setText("0");
		_crystalRatioText.setText("0");

		_leftAni.setVisible(false);
		_leftQualityFrame.setVisible(false);
		// Called after the texts change so the rate texts keep their right-aligned place.
		layoutText();
	}

	/**
	 * Rebuilds the view each time the window is entered, then lowers the package refresh flag so
	 * update does not rebuild it a second time.
	 */
	@Override
	protected void onEnter() {
		super.onEnter();
		initToShow();
		ClientDataManager clientDataManager = ClientDataManager.getInstance();
		PackageManager packageManager = clientDataManager.getPackageManager();
		packageManager.resetRefreshViewFlag();
	}

	/**
	 * Order matters: the layout comes first, the cells are filled before the tab is chosen, and
	 * the stored ugid is looked up last, so it is matched against the current package.
	 */
	public void initToShow() {
		layoutSelf();
		unSelectItem();
		hideEnhancingAni();
		setMoney();
		setPackage();
		// Both tab methods also call unSelectItem, so any earlier selection is dropped before the
		// reselect below.
		if (_showWhichTab == SKILL_TAB) {
			showUpgradeTab();
		} else {
			showStrengthenTab();
		}

		// The reselect goes through selectItem and its checks, so it does nothing on the skill
		// tab, where the grid is hidden, or in the tutorial at any step other than 1.
		if (_selectedUgid != -1) {
			for (int i = 0; i < _equipmentCells.size(); i++) {
				PackageRightItemCell cell = _equipmentCells.get(i);
				Equipment equipment = (Equipment) cell.getItem();
				if (equipment != null && equipment.getUgid() == _selectedUgid) {
					selectItem(cell);
					return;
				}
			}
		}
	}

	/**
	 * Brings back the arrow and touch locks that fit _guideStep and GuideManager's phase; outside
	 * the tutorial it makes every button and the scrolling usable again.
	 */
	public void checkGuide() {
		if (GuideManager.getInstance().getGuideFlag()) {
			if (GuideManager.getInstance().inStrengthenStep()) {
				// A fresh window, at step 0, starts at step one; step 2 is shown again as it was;
				// other values show nothing new.
				if (_guideStep <= 1) {
					setGuideStepOne();
				} else if (_guideStep == 2) {
					setGuideStepTwo();
				}
			} else if (GuideManager.getInstance().inUpgradeSkillStep()) {
				// In the skill phase, steps up to 3 restart at the upgrade tab, and steps 4 and 5
				// show the skill button or the close button again.
				if (_guideStep <= 3) {
					setGuideStepThree();
				} else if (_guideStep == 4) {
					setGuideStepFour();
				} else if (_guideStep == 5) {
					setGuideStepFive();
				}
			}
		} else {
			enableAllButtons();
		}
	}

	public void setSelectedUgid(int ugid) {
		_selectedUgid = ugid;
	}

	public void showWhichTab(int tabIndex) {
		_showWhichTab = tabIndex;
	}

	/**
	 * Points at the first cell of the grid: the indicator is a 120 by 120 box placed at the top
	 * left of the right panel.
	 */
	private void setGuideStepOne() {
		Sprite guideArrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showGuideArrow();
		HUB.sceneManager.showIndicatorView(
				120,
				120,
				_rightBg.getX() + 17,
				_rightBg.getY() + _rightBg.getHeight() - 42 - _equipmentCells.get(0).getHeight());
		// The arrow is shared through the scene manager, so its old tween is killed before it is
		// turned and moved.
		HUB.tweenManager.killTarget(guideArrow);
		guideArrow.setRotation(-90);
		guideArrow.setPositionX(_rightBg.getX());
		guideArrow.setPositionY(_rightBg.getY() + _rightBg.getHeight() - 60);
		// The arrow moves on x; it swings back and forth 70 to the left of the panel
		// without end, until killTarget is called in the next step.
		Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(_rightBg.getX() - 70).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0)
				.start(HUB.tweenManager);

		// Only the grid is usable at this step; the close and pay buttons are locked and scrolling
		// is off.
		_closeButton.isTouchable(false);
		_coinStrengthenButton.isTouchable(false);
		_crystalStrengthenButton.isTouchable(false);
		// Scrolling stays off through every later step and only comes back through
		// enableAllButtons.
		_equipmentScrollView.setMoveAble(false);

		_guideStep = 1;
	}

	/**
	 * Frames the coin button with 20 pixels of margin on each side, 15 above and below, and sets
	 * it as the only touchable pay button.
	 */
	private void setGuideStepTwo() {
		Sprite guideArrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showIndicatorView(
				_coinStrengthenButton.getWidth() + 40,
				_coinStrengthenButton.getHeight() + 30,
				_coinStrengthenButton.getX() - 20,
				_coinStrengthenButton.getY() - 15);
		HUB.tweenManager.killTarget(guideArrow);
		guideArrow.setRotation(0);
		guideArrow.setPositionX(_coinStrengthenButton.getX() + _coinStrengthenButton.getWidth() / 2);
		guideArrow.setPositionY(_coinStrengthenButton.getY() + _coinStrengthenButton.getHeight() + 30);
		// The arrow moves on y, from 30 to 90 above the coin button.
		Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f)
				.target(_coinStrengthenButton.getY() + _coinStrengthenButton.getHeight() + 90)
				.ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);

		_closeButton.isTouchable(false);
		_coinStrengthenButton.isTouchable(true);
		_crystalStrengthenButton.isTouchable(false);

		_guideStep = 2;
	}

	/**
	 * Frames the upgrade tab and sends the arrow along x between 30 and 80 to its left; the pay
	 * and close buttons stay locked.
	 */
	private void setGuideStepThree() {
		Sprite guideArrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showGuideArrow();
		HUB.sceneManager.showIndicatorView(
				_upgradeTab.getWidth() + 40,
				_upgradeTab.getHeight() + 30,
				_upgradeTab.getX() - 20,
				_upgradeTab.getY() - 15);
		HUB.tweenManager.killTarget(guideArrow);
		guideArrow.setRotation(-90);
		guideArrow.setPositionX(_upgradeTab.getX() - 30);
		guideArrow.setPositionY(_upgradeTab.getY() + 30);
		Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(_upgradeTab.getX() - 80).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0)
				.start(HUB.tweenManager);

		_closeButton.isTouchable(false);
		_coinStrengthenButton.isTouchable(false);
		_crystalStrengthenButton.isTouchable(false);

		_guideStep = 3;
	}

	/**
	 * The indicator frames the button inside the powerup frame, found from the right edge of the
	 * frame less the button width and 50; the arrow swings between fixed x values 480 and 550.
	 */
	private void setGuideStepFour() {
		Sprite guideArrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showIndicatorView(
				_powerupFrame.getButtonWidth() + 40,
				_powerupFrame.getButtonHeight() + 40,
				_powerupFrame.getX() + _powerupFrame.getWidth() - _powerupFrame.getButtonWidth() - 50,
				_powerupFrame.getY() + _powerupFrame.getHeight() / 2 - _powerupFrame.getButtonHeight() / 2.0f - 20);
		HUB.tweenManager.killTarget(guideArrow);
		guideArrow.setRotation(-90);
		guideArrow.setPositionX(480);
		guideArrow.setPositionY(_powerupFrame.getY() + 45);
		Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(550).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);

		_closeButton.isTouchable(false);
		_coinStrengthenButton.isTouchable(false);
		_crystalStrengthenButton.isTouchable(false);

		_guideStep = 4;
	}

	/**
	 * Frames the close button, turns the arrow by -180 and bobs it on y between 30 and 80 from the
	 * button's y.
	 */
	private void setGuideStepFive() {
		Sprite guideArrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showIndicatorView(
				_closeButton.getWidth() + 40,
				_closeButton.getHeight() + 60,
				_closeButton.getX() - 20,
				_closeButton.getY() - 20);
		HUB.tweenManager.killTarget(guideArrow);
		guideArrow.setRotation(-180);
		guideArrow.setPositionX(_closeButton.getX() + _closeButton.getWidth() / 2);
		guideArrow.setPositionY(_closeButton.getY() - 30);
		Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f).target(_closeButton.getY() - 80).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0)
				.start(HUB.tweenManager);

		// The close button is the only one of the three left touchable, so closing the window is
		// the last step.
		_closeButton.isTouchable(true);
		_coinStrengthenButton.isTouchable(false);
		_crystalStrengthenButton.isTouchable(false);

		_guideStep = 5;
	}

	/**
	 * Undoes every lock that the guide steps set, including the scrolling switched off at step
	 * one.
	 */
	private void enableAllButtons() {
		_closeButton.isTouchable(true);
		_coinStrengthenButton.isTouchable(true);
		_crystalStrengthenButton.isTouchable(true);
		_equipmentScrollView.setMoveAble(true);
	}

	public void setMoney() {
		_userMoney.setUserMoney();
	}

	/**
	 * Shows the grid, the rotating backdrop, the stats and the pay controls, and hides the four
	 * skill frames; the selection is then cleared.
	 */
	public void showStrengthenTab() {
		_strengthenTab.switchState(AbstractWidget.WidgetState.PRESSED);
		_upgradeTab.switchState(AbstractWidget.WidgetState.DEFAULT);
		_equipmentScrollView.setVisible(true);
		_rightBg.setVisible(true);
		_strengthenBg.setVisible(true);
		_strengthenNormal.setVisible(true);
		_strengthenHighlight.setVisible(true);
		_attackFrame.setVisible(true);
		_defenceFrame.setVisible(true);
		_criticalFrame.setVisible(true);
		_hpFrame.setVisible(true);
		_coinStrengthenButton.setVisible(true);
		_crystalStrengthenButton.setVisible(true);
		_coinRatioText.setVisible(true);
		_crystalRatioText.setVisible(true);
		_costCoinText.setVisible(true);
		_costCrystalText.setVisible(true);

		_comboFrame.setVisible(false);
		_seprateFrame.setVisible(false);
		_powermaxFrame.setVisible(false);
		_powerupFrame.setVisible(false);

		// Any running enhancing indicator is hidden and the selection is dropped when the tab
		// changes.
		hideEnhancingAni();
		unSelectItem();
	}

	/**
	 * Result images still in flight are taken off the window, but they stay in _anime until their
	 * tweens end.
	 */
	public void showUpgradeTab() {
		for (int i = 0; i < _anime.size(); i++) {
			removeChild(_anime.get(i));
		}

		_strengthenTab.switchState(AbstractWidget.WidgetState.DEFAULT);
		_upgradeTab.switchState(AbstractWidget.WidgetState.PRESSED);
		_equipmentScrollView.setVisible(false);
		_rightBg.setVisible(false);
		_strengthenBg.setVisible(false);
		_strengthenNormal.setVisible(false);
		_strengthenHighlight.setVisible(false);
		_attackFrame.setVisible(false);
		_defenceFrame.setVisible(false);
		_criticalFrame.setVisible(false);
		_hpFrame.setVisible(false);
		_coinStrengthenButton.setVisible(false);
		_crystalStrengthenButton.setVisible(false);
		_coinRatioText.setVisible(false);
		_crystalRatioText.setVisible(false);
		_costCoinText.setVisible(false);
		_costCrystalText.setVisible(false);

		_comboFrame.setVisible(true);
		_seprateFrame.setVisible(true);
		_powermaxFrame.setVisible(true);
		_powerupFrame.setVisible(true);

		// Each frame reloads its data whenever this tab is opened.
		_comboFrame.refreshInfo();
		_seprateFrame.refreshInfo();
		_powermaxFrame.refreshInfo();
		_powerupFrame.refreshInfo();

		hideEnhancingAni();
		unSelectItem();
	}

	/**
	 * Placement runs in dependency order: the backgrounds first, then _strengthenNormal, then
	 * every widget aligned to those.
	 */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		float width = getWidth();
		float height = getHeight();
		_tabBg.setWidth(width);
		_backGround.setWidthHeight(width, height);

		LayoutUtil.layoutToParent(_tabBg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layoutToParent(_backGround, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);

		LayoutUtil.layout(_rightBg, AlignType.RIGHT_CENTER, _backGround, AlignType.RIGHT_CENTER, -10, 10);
		LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP, _tabBg, AlignType.RIGHT_TOP, -10, 0);
		LayoutUtil.layoutToParent(_strengthenTab, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 20, -4);
		LayoutUtil.layoutToParent(_upgradeTab, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 195, -4);
		LayoutUtil.layout(_userMoney, AlignType.LEFT_TOP, _upgradeTab, AlignType.RIGHT_TOP, 10, -10);

		// _strengthenNormal anchors the left column; the backdrop, highlight, fade sprite, quality
		// frame, item icon and the stat frames are all placed relative to it.
		LayoutUtil.layout(_strengthenNormal, AlignType.LEFT_CENTER, _backGround, AlignType.LEFT_CENTER, 10, 30);

		// Clears the spin left by update so the backdrop is centred from rotation 0.
		_strengthenBg.setRotation(0);
		LayoutUtil.layout(_strengthenBg, AlignType.CENTER, _strengthenNormal, AlignType.CENTER);
		LayoutUtil.layout(_strengthenHighlight, AlignType.CENTER, _strengthenNormal, AlignType.CENTER, 0, -10);
		LayoutUtil.layout(_leftAni, AlignType.CENTER, _strengthenNormal, AlignType.CENTER, 0, 0);
		LayoutUtil.layout(_leftQualityFrame, AlignType.CENTER, _strengthenNormal, AlignType.CENTER, 0, -15);
		LayoutUtil.layout(_equipmentView, AlignType.CENTER, _strengthenNormal, AlignType.CENTER, 0, -15);

		// The four stat frames form a chain, each placed 5 below the one before, so moving the
		// attack frame moves the rest.
		LayoutUtil.layout(_attackFrame, AlignType.CENTER_TOP, _strengthenNormal, AlignType.CENTER_BOTTOM, 0, -5);
		LayoutUtil.layout(_defenceFrame, AlignType.LEFT_TOP, _attackFrame, AlignType.LEFT_BOTTOM, 0, -5);
		LayoutUtil.layout(_criticalFrame, AlignType.LEFT_TOP, _defenceFrame, AlignType.LEFT_BOTTOM, 0, -5);
		LayoutUtil.layout(_hpFrame, AlignType.LEFT_TOP, _criticalFrame, AlignType.LEFT_BOTTOM, 0, -5);
		LayoutUtil.layout(_equipmentName, AlignType.LEFT_BOTTOM, _attackFrame, AlignType.LEFT_TOP, 3, 5);

		LayoutUtil.layout(_coinStrengthenButton, AlignType.LEFT_TOP, _rightBg, AlignType.LEFT_BOTTOM, 10, -5);
		LayoutUtil.layout(_crystalStrengthenButton, AlignType.LEFT_CENTER, _coinStrengthenButton, AlignType.RIGHT_CENTER, 25, 0);

		LayoutUtil.layout(_costCoinText, AlignType.LEFT_BOTTOM, _coinStrengthenButton, AlignType.LEFT_TOP, 115, -25);
		LayoutUtil.layout(_costCrystalText, AlignType.LEFT_BOTTOM, _crystalStrengthenButton, AlignType.LEFT_TOP, 120, -25);
		// Runs after the pay buttons are placed, because the rate texts are placed from them.
		layoutText();

		// The combo frame sits just below the centre of the background; the powerup frame is
		// placed above it, and the seprate and powermax frames below it, with 8 pixels between
		// each.
		LayoutUtil.layout(_comboFrame, AlignType.CENTER_BOTTOM, _backGround, AlignType.CENTER, 0, -25);
		LayoutUtil.layout(_powerupFrame, AlignType.CENTER_BOTTOM, _comboFrame, AlignType.CENTER_TOP, 0, 8);
		LayoutUtil.layout(_seprateFrame, AlignType.CENTER_TOP, _comboFrame, AlignType.CENTER_BOTTOM, 0, -8);
		LayoutUtil.layout(_powermaxFrame, AlignType.CENTER_TOP, _seprateFrame, AlignType.CENTER_BOTTOM, 0, -8);

		LayoutUtil.layout(_equipmentScrollView, AlignType.LEFT_TOP, _rightBg, AlignType.LEFT_TOP, 25, -15);
		LayoutUtil.layoutToParent(_equipmentScrollView.getContainer(), AlignType.LEFT_TOP, AlignType.LEFT_TOP);

		LayoutUtil.layout(_strengtheningTitle, AlignType.CENTER_BOTTOM, _strengthenNormal, AlignType.CENTER_TOP, 0, -80);
		for (int i = 0; i < _strengtheningPoint.length; i++) {
			// The dots sit 0, 10 and 20 pixels to the right of the title's right edge.
			LayoutUtil.layout(_strengtheningPoint[i], AlignType.LEFT_BOTTOM, _strengtheningTitle, AlignType.RIGHT_BOTTOM, 10 * i, 0);
		}
	}

	/**
	 * Each rate text's right-bottom corner goes 60 or 54 pixels right of its button's left-bottom
	 * corner, so the text grows to the left as it gets longer.
	 */
	private void layoutText() {
		LayoutUtil.layout(_coinRatioText, AlignType.RIGHT_BOTTOM, _coinStrengthenButton, AlignType.LEFT_BOTTOM, 60, 0);
		LayoutUtil.layout(_crystalRatioText, AlignType.RIGHT_BOTTOM, _crystalStrengthenButton, AlignType.LEFT_BOTTOM, 54, 0);
	}

	/**
	 * Like the close button this goes back to the hall and clears the stored tab and ugid, but it
	 * also resets _guideStep to 0.
	 */
	@Override
	protected boolean onKeyBack() {
		showWhichTab(EQUIPMENT_TAB);
		_selectedUgid = -1;
		_guideStep = 0;
		HUB.sceneManager.switchTo(SceneEnum.Hall);
		return true;
	}

	/**
	 * Starts the three dot loops described below; they only stop through hideStrengthening.
	 */
	private void showStrengthening() {
		_strengtheningTitle.setVisible(true);

		for (int i = 0; i < _strengtheningPoint.length; i++) {
			_strengtheningPoint[i].setVisible(true);
			_strengtheningPoint[i].setAlpha(0f);

			// Each dot is dark for (i+1)/3 s and lit for (3-i)/3 s, so
			// every loop is 4/3 s long and the dots light up one after another: 1/3, 2/3 and 1 s.
			Timeline.createSequence()
					.push(Tween.set(_strengtheningPoint[i], SceneNode.SceneNodeAccessor.OPACITY).target(0f))
					.push(Tween.to(_strengtheningPoint[i], SceneNode.SceneNodeAccessor.OPACITY, (i + 1) / 3f).target(0f))
					.push(Tween.to(_strengtheningPoint[i], SceneNode.SceneNodeAccessor.OPACITY, 0f).target(1f))
					.push(Tween.to(_strengtheningPoint[i], SceneNode.SceneNodeAccessor.OPACITY, (3 - i) / 3f).target(1f))
					.push(Tween.to(_strengtheningPoint[i], SceneNode.SceneNodeAccessor.OPACITY, 0f).target(0f))
					.repeat(Tween.INFINITY, 0).start(HUB.tweenManager);
		}
	}

	/**
	 * Killing the tweens matters, because the dot loops repeat without end and would keep running
	 * on hidden sprites.
	 */
	private void hideStrengthening() {
		_strengtheningTitle.setVisible(false);
		HUB.tweenManager.killTarget(_strengtheningTitle);
		for (int i = 0; i < _strengtheningPoint.length; i++) {
			_strengtheningPoint[i].setVisible(false);
			HUB.tweenManager.killTarget(_strengtheningPoint[i]);
		}
	}

	/**
	 * The old tween is killed first so repeated clicks do not stack loops; the sprite then fades
	 * from 0 to 1 over one second and back, without end.
	 */
	private void showStrengthenAni() {
		HUB.tweenManager.killTarget(_leftAni);
		_leftAni.setVisible(true);
		_leftAni.setAlpha(0);
		Tween.to(_leftAni, SceneNode.SceneNodeAccessor.OPACITY, 1f).target(1f).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);
	}

	/**
	 * Hides the fade sprite and stops its loop; both result methods call this.
	 */
	private void hideStrengthenAni() {
		_leftAni.setVisible(false);
		HUB.tweenManager.killTarget(_leftAni);
	}

	/**
	 * The tab, close and pay buttons are handled here; the pay buttons only send a request, and
	 * the result later arrives through strengthenSuccess or strengthenFail.
	 */
	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == _closeButton) {
			showWhichTab(EQUIPMENT_TAB);
			_selectedUgid = -1;
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		} else if (button == _strengthenTab) {
			// The equipment tab cannot be chosen at any point while the tutorial is on.
			if (GuideManager.getInstance().getGuideFlag()) {
				return;
			}
			showStrengthenTab();
		} else if (button == _upgradeTab) {
			// In the tutorial the skill tab opens only at step 3, and opening it moves the guide
			// to step 4.
			if (GuideManager.getInstance().getGuideFlag() && _guideStep != 3) {
				return;
			}
			showUpgradeTab();
			if (GuideManager.getInstance().getGuideFlag()) {
				setGuideStepFour();
			}
		} else if (button == _coinStrengthenButton) {
			// Without a selection a pay click does nothing here apart from the click sound.
			if (_selectedItemIndex != -1) {
				Equipment equipment = (Equipment) _equipmentCells.get(_selectedItemIndex).getItem();
				// At level 20 or more with enough coins, nothing is sent and no notice shows; only
				// a shortage of coins opens the scene's coin notice.
				if (UserInfo.getInstance().getCoin() >= _costCoin && equipment.getStrengthenLevel() < 20) {
					guideStrengthenStart();
					RpcClient.getInstance().packageMng.strengthenByCoin(UserInfo.getInstance().getUserId(), equipment.getUgid());
					showStrengthenAni();
					showStrengthening();
					// Starts the scene's waiting state for this RPC while the strengthen
					// animations run.
					HUB.waitingWindowController.startWaitingForRpc("Package.strengthenByCoin", WaitingWindow.WaitingViewType.nothing);
					HUB.soundManager.playSound(Sounds.snd_6);
					EasyTracker.getTracker().trackEvent("Strengthen", "StrengthenByCoin", "ugid:" + equipment.getUgid(), UserInfo.getInstance().getUserId());
				} else if (UserInfo.getInstance().getCoin() < _costCoin) {
					((StrengthenScene) getScene()).noticeCoins();
				}
			}
		} else if (button == _crystalStrengthenButton) {
			if (_selectedItemIndex != -1) {
				Equipment equipment = (Equipment) _equipmentCells.get(_selectedItemIndex).getItem();
				if (UserInfo.getInstance().getCrystal() >= _costCrystal && equipment.getStrengthenLevel() < 20) {
					guideStrengthenStart();
					RpcClient.getInstance().packageMng.strengthenByCrystal(UserInfo.getInstance().getUserId(), equipment.getUgid());
					showStrengthenAni();
					showStrengthening();
					HUB.waitingWindowController.startWaitingForRpc("Package.strengthenByCry", WaitingWindow.WaitingViewType.nothing);
					HUB.soundManager.playSound(Sounds.snd_6);
					EasyTracker.getTracker().trackEvent("Strengthen", "StrengthenByCrystal", "ugid:" + equipment.getUgid(), UserInfo.getInstance().getUserId());
				} else if (UserInfo.getInstance().getCrystal() < _costCrystal) {
					((StrengthenScene) getScene()).noticeCrystals();
				}
			}
		}
		// The click sound plays for every button, except when a tab click returns early because of
		// the tutorial.
		HUB.soundManager.playSound(Sounds.snd_3);
	}

	/**
	 * Both touch-down and touch-up-inside select the touched cell; selecting it again only clears
	 * and refills the same data.
	 */
	private class ItemTouchListener extends AbstractWidget.BaseTouchListener {
		@Override
		public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
			selectItem(widget);
			return true;
		}

		@Override
		public boolean onTouchCancle(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
			return true;
		}

		@Override
		public boolean onTouchUpInside(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
			selectItem(widget);
			return true;
		}
	}

}
