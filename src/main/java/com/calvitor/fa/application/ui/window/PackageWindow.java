/*
 * Runs the inventory screen: two tabbed grids of cells list owned equipment and battle items, a
 * user widget shows what is equipped, and a description frame offers actions for the selected
 * item. Touches on any cell go through ItemTouchListener into selectItem, which records
 * _selectedItem and _isLeftSide and shows the allowed buttons. onButtonClick acts on that item
 * through PackageManager and then rebuilds every cell with setPackage. Sales and the final equip
 * layout are queued in _operationHandler and are sent only by sendBatchRequest when the window is
 * left. While the GuideManager flag is on, guide steps 1 to 3 move an animated arrow and limit
 * which controls respond.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.HorizontalUpTabView;
import com.calvitor.fa.application.ui.widget.PackageItemCell;
import com.calvitor.fa.application.ui.widget.PackageItemDescriptionFrame;
import com.calvitor.fa.application.ui.widget.PackageLeftItemCell;
import com.calvitor.fa.application.ui.widget.PackageOperationHandler;
import com.calvitor.fa.application.ui.widget.PackageRightItemCell;
import com.calvitor.fa.application.ui.widget.PackageUserWidget;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.TextBgTabButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;
import java.util.Map;

/**
 * Implements ClickListener so that the close button and the description frame's buttons all report
 * to onButtonClick, which tells them apart by reference.
 */
public class PackageWindow extends Window implements BaseButton.ClickListener {
    /**
     * These tags name the two tab units, and code looks up each grid's ScrollBarView through them.
     */
    public static final String EQUIPMENT_TAB = "EquipmentTab";
    public static final String ITEM_TAB = "ItemTab";
    private NinePatch _backGround;
    private TabView _tabView;
    private PackageItemDescriptionFrame _descriptionFrame;
    /**
     * Holds the item shown in the description frame, or null after unSelectItem; the action
     * buttons read it.
     */
    private AbstractItem _selectedItem = null;
    private BitmapButton _closeButton;
    private PackageUserWidget _userPart;
    /**
     * Starts at 0 as an int field and is set to 1, 2 or 3 only by the setGuideStep methods;
     * checkGuide treats 0 the same as step 1.
     */
    private int _guideStep;
    /**
     * This is true when the selection came from a PackageLeftItemCell, meaning the user widget
     * side, and false for the grid cells; unequip uses it to decide whether to clear the
     * selection.
     */
    private boolean _isLeftSide;
    /**
     * Collects RPC operations that are sent together by sendBatchRequest; initToShow discards
     * anything still pending.
     */
    private PackageOperationHandler _operationHandler = new PackageOperationHandler();

    /**
     * A single ItemTouchListener is shared by the user widget and every grid cell, so a touch
     * anywhere ends in the same selectItem logic.
     */
    public PackageWindow(String name) {
        super(name);
        _backGround = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/common/common_bg"), 0);
        ImageView rightBg = new ImageView("ui/main/personal_right_bg");
        ItemTouchListener itemListener = new ItemTouchListener();
        _userPart = new PackageUserWidget(itemListener);
        TabButton equipTab = genPackageEquipmentTabButton();
        TabButton itemTab = genSolutionTabButton();
        _closeButton = genFinishButton();
        _closeButton.setClickListener(this);
        // Both scroll views share this parameter object: vertical flicking that stops at the
        // content bounds.
        ScrollView.ScrollParam param = new ScrollView.ScrollParam(ScrollView.FlickableDirection.Vertical,
                ScrollView.BoundsBehavior.StopAtBounds, 1400);

        ScrollBarView equipmentScrollView = new ScrollBarView(param, ScrollBarView.ScrollBarType.vertical, 4);
        HBoxLayout box = new HBoxLayout(4, 10, 14, 13);
        equipmentScrollView.setContainer(box);
        equipmentScrollView.setWidthHeight(410.0F, 300.0F);
        // Creates a fixed pool of 36 equipment cells; setPackage fills them by list index, so cell
        // i shows the i-th equipment.
        for (int i = 0; i < 36; i++) {
            PackageRightItemCell equipmentCell = new PackageRightItemCell();
            equipmentCell.addOnTouchListener(itemListener);
            box.addChild(equipmentCell);
        }

        ScrollBarView itemScrollView = new ScrollBarView(param, ScrollBarView.ScrollBarType.vertical, 4);
        box = new HBoxLayout(4, 10, 14, 13);
        itemScrollView.setContainer(box);
        itemScrollView.setWidthHeight(410.0F, 300.0F);
        // Creates a fixed pool of 12 item cells, which setPackage fills by index in the same way.
        for (int i = 0; i < 12; i++) {
            PackageRightItemCell potionCell = new PackageRightItemCell();
            potionCell.addOnTouchListener(itemListener);
            box.addChild(potionCell);
        }

        _descriptionFrame = new PackageItemDescriptionFrame();
        _descriptionFrame.setButtonClickListener(this);

        _tabView = new HorizontalUpTabView(rightBg, 0, -15, 25, -9, 8);
        TabView.TabUnit equipmentTabUnit = _tabView.new TabUnit(EQUIPMENT_TAB).setButton(equipTab)
                .setContent(equipmentScrollView);
        _tabView.addTab(equipmentTabUnit);
        TabView.TabUnit itemTabUnit = _tabView.new TabUnit(ITEM_TAB).setButton(itemTab).setContent(itemScrollView);
        _tabView.addTab(itemTabUnit);
        _tabView.setWidthHeight(456.0F, 330.0F);
        // After any tab switch, selection moves to the first cell of the tab that is now showing.
        _tabView.setTabChangeListener(new TabView.TabChangeListener() {
            @Override
            public void onTabChange(String tag) {
                selectTabFirstItem();
            }
        });
        // While the guide flag is on, tab buttons refuse clicks, which keeps the user on the
        // equipment tab.
        _tabView.setButtonClickListener(new TabView.ButtonClickLimitator() {

            @Override
            public boolean canClick(String tag) {
                return !GuideManager.getInstance().getGuideFlag();
            }
        });
        addUIElement();
    }

    /**
     * Touch-down and touch-up-inside both select the cell and clear its new-equipment mark; every
     * handler returns true, which consumes the event.
     */
    public class ItemTouchListener extends AbstractWidget.BaseTouchListener {
        @Override
        public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
            selectItem(widget);
            resetNewEquipFlag(widget);
            return true;
        }

        @Override
        public boolean onTouchCancle(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
            return true;
        }

        @Override
        public boolean onTouchUpInside(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
            selectItem(widget);
            resetNewEquipFlag(widget);
            return true;
        }
    }

    /**
     * Passes the object to the frame together with two flags that say whether it may be equipped;
     * a non-matching type yields false for the other flag.
     */
    private void showButtons(Object object) {
        _descriptionFrame.showButtons(object, canEquipEquipment(object), canEquipPotion(object));
    }

    /**
     * A type 1 item is allowed only when no life bottle is equipped, and a type 2 item only when
     * no power bottle is equipped. Any other type, or any object that is not a BattleItem, returns
     * false.
     */
    private boolean canEquipPotion(Object object) {
        boolean result = false;
        if (object instanceof BattleItem) {
            BattleItem potion = (BattleItem) object;
            if ((potion.getType() == 1 && !_userPart.isLifeBottleEquiped())
                    || (potion.getType() == 2 && !_userPart.isPowerBottleEquiped())) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Equipment qualifies when its required level does not exceed the user's level; for example,
     * need 10 at user level 10 gives true, and need 11 gives false. Anything that is not Equipment
     * returns false.
     */
    private boolean canEquipEquipment(Object object) {
        boolean result = false;
        if (object instanceof Equipment) {
            Equipment equipment = (Equipment) object;
            if (equipment.getNeedLevel() <= UserInfo.getInstance().getLevel()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * In guide mode only step 1 lets a selection through. Empty cells are ignored, so touching one
     * keeps the current selection. unSelectItem runs first so that only one cell across both grids
     * and the user widget stays highlighted. In guide mode, picking a grid cell advances straight
     * to step two.
     */
    private void selectItem(AbstractWidget widget) {
        if (GuideManager.getInstance().getGuideFlag()) {
            if (_guideStep != 1) {
                return;
            }
        }
        if (widget instanceof PackageItemCell) {
            PackageItemCell cell = (PackageItemCell) widget;
            AbstractItem item = cell.getItem();
            if (item != null) {
                unSelectItem();
                cell.select();
                _descriptionFrame.setText(item);
                _selectedItem = item;
                showButtons(item);
                if (widget instanceof PackageRightItemCell) {
                    _isLeftSide = false;
                    if (GuideManager.getInstance().getGuideFlag()) {
                        setGuideStepTwo();
                    }
                } else if (widget instanceof PackageLeftItemCell) {
                    _isLeftSide = true;
                }
            }
        }
    }

    /**
     * Acts only on grid cells that hold Equipment still marked new: it clears the flag, hides the
     * hint and drops the stored entry for that ugid. Later touches find isNew false and do
     * nothing.
     */
    private void resetNewEquipFlag(AbstractWidget widget) {
        if (widget instanceof PackageRightItemCell) {
            PackageRightItemCell equipmentCell = (PackageRightItemCell) widget;
            AbstractItem item = equipmentCell.getItem();
            if (item != null) {
                if (item instanceof Equipment) {
                    Equipment equipment = (Equipment) item;
                    if (equipment.isNew()) {
                        equipment.setNew(false);
                        equipmentCell.hideNewEquipmentHint();
                        SettingPreferences.removeNewEquipmentInfo(equipment.getUgid());
                    }
                }
            }
        }
    }

    /**
     * Clears the selection first. In guide mode on the equipment tab, the first equipment cell is
     * only marked new and hinted rather than selected, so the user has to tap it during step 1;
     * the casts assume that cell holds Equipment. Otherwise the first cell of the current tab is
     * selected if it is not empty.
     */
    private void selectTabFirstItem() {
        unSelectItem();
        ScrollBarView equipmentScrollBarView = (ScrollBarView) _tabView.getTabUnitByTag(EQUIPMENT_TAB).getContent();
        ScrollBarView potionScrollBarView = (ScrollBarView) _tabView.getTabUnitByTag(ITEM_TAB).getContent();
        List<FlatNode> equipmentCells = equipmentScrollBarView.getContainer().getChildren();
        List<FlatNode> potionCells = potionScrollBarView.getContainer().getChildren();

        if (_tabView.getCurrentTab().equals(EQUIPMENT_TAB)) {
            if (GuideManager.getInstance().getGuideFlag()) {
                ((Equipment) ((PackageRightItemCell) equipmentCells.get(0)).getItem()).setNew(true);
                ((PackageRightItemCell) equipmentCells.get(0)).showNewEquipmentHint();
            } else {
                if (((PackageRightItemCell) equipmentCells.get(0)).getItem() != null) {
                    selectItem(((PackageRightItemCell) equipmentCells.get(0)));
                }
            }
        } else {
            if (((PackageRightItemCell) potionCells.get(0)).getItem() != null) {
                selectItem(((PackageRightItemCell) potionCells.get(0)));
            }
        }
    }

    private BitmapButton genFinishButton() {
        return new TextBgButton("ui/main/finish_a", "ui/main/finish_b",
                "ui/main/finish_a", "ui/main/finish");
    }

    private TabButton genPackageEquipmentTabButton() {
        return new TextBgTabButton("ui/main/personal_right_tab_b",
                "ui/main/personal_right_tab_a", "ui/main/personal_right_tab_equip");
    }

    private TabButton genSolutionTabButton() {
        return new TextBgTabButton("ui/main/personal_right_tab_b",
                "ui/main/personal_right_tab_a", "ui/main/personal_right_tab_solution");
    }

    /**
     * Rebuilds every cell from PackageManager and does not touch the selection, so callers follow
     * it with showButtons or unSelectItem.
     */
    private void setPackage() {
        _userPart.resetIndex();

        ScrollBarView equipmentScrollBarView = (ScrollBarView) _tabView.getTabUnitByTag(EQUIPMENT_TAB).getContent();
        ScrollBarView potionScrollBarView = (ScrollBarView) _tabView.getTabUnitByTag(ITEM_TAB).getContent();
        List<FlatNode> equipmentCells = equipmentScrollBarView.getContainer().getChildren();
        List<FlatNode> potionCells = potionScrollBarView.getContainer().getChildren();

        // Every cell and the user widget are cleared first, so after a sale or unequip no cell
        // beyond the new list length keeps a stale item.
        for (int i = 0; i < equipmentCells.size(); i++) {
            ((PackageRightItemCell) equipmentCells.get(i)).clearContent();
        }
        for (int i = 0; i < potionCells.size(); i++) {
            ((PackageRightItemCell) potionCells.get(i)).clearContent();
        }
        _userPart.clearContent();
        PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();

        // The i-th equipment goes into grid cell i, and if it is equipped it also goes to the user
        // widget with the same index i. A null list leaves all cells empty.
        List<Equipment> equipments = packageManager.getEquipments();
        if (equipments != null) {
            for (int i = 0; i < equipments.size(); i++) {
                Equipment equipment = equipments.get(i);
                ((PackageRightItemCell) equipmentCells.get(i)).setContent(equipment);
                if (equipment.isEquiped()) {
                    _userPart.setEquipment(equipment, i);
                }
            }
        }

        List<BattleItem> items = packageManager.getItems();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                BattleItem item = items.get(i);
                ((PackageRightItemCell) potionCells.get(i)).setContent(item);
                if (item.isEquiped()) {
                    _userPart.setPotion(item, i);
                }
            }
        }
    }

    private void addUIElement() {
        addChild(_backGround);
        addChild(_userPart);
        addChild(_tabView);
        addChild(_descriptionFrame);
        addChild(_closeButton);
    }

    /**
     * Clears the highlight on every grid cell and the user widget, empties the description frame,
     * hides its buttons and nulls _selectedItem, so the action handlers see no selection.
     */
    private void unSelectItem() {
        ScrollBarView equipmentScrollBarView = (ScrollBarView) _tabView.getTabUnitByTag(EQUIPMENT_TAB).getContent();
        ScrollBarView potionScrollBarView = (ScrollBarView) _tabView.getTabUnitByTag(ITEM_TAB).getContent();
        List<FlatNode> equipmentCells = equipmentScrollBarView.getContainer().getChildren();
        List<FlatNode> potionCells = potionScrollBarView.getContainer().getChildren();
        for (int i = 0; i < equipmentCells.size(); i++) {
            ((PackageRightItemCell) equipmentCells.get(i)).unselect();
        }
        for (int i = 0; i < potionCells.size(); i++) {
            ((PackageRightItemCell) potionCells.get(i)).unselect();
        }
        _userPart.unselectCells();
        _descriptionFrame.clearText();
        _descriptionFrame.hideButtons();
        _selectedItem = null;
    }

    /**
     * The refresh flag is reset after the full rebuild so that update does not rebuild a second
     * time on the next frame.
     */
    @Override
    protected void onEnter() {
        super.onEnter();
        initToShow();
        ClientDataManager.getInstance().getPackageManager().resetRefreshViewFlag();
    }

    /**
     * Order matters here. Pending operations are dropped before setPackage refills the cells, and
     * setOriginEquipments runs after setPackage has placed the equipped items in the user widget.
     * The equipment tab is then shown and its first item selected.
     */
    private void initToShow() {
        layout();
        unSelectItem();
        _operationHandler.resetOperation();
        setPackage();
        setUserInfo();
        _userPart.updateUserImage();
        _userPart.setOriginEquipments();
        _tabView.showSelectTab(EQUIPMENT_TAB);

        selectTabFirstItem();
    }

    /**
     * Chooses the guide step from _guideStep while the guide flag is on; with the flag off it
     * restores every control that guide steps disable.
     */
    public void checkGuide() {
        if (GuideManager.getInstance().getGuideFlag()) {
            if (_guideStep <= 1) {
                setGuideStepOne();
            } else if (_guideStep == 2) {
                setGuideStepTwo();
            } else if (_guideStep == 3) {
                setGuideStepThree();
            }
        } else {
            enableAllButtons();
        }
    }

    /**
     * Frames the tab view's top-left cell area with the indicator and points a sideways arrow at
     * it. killTarget stops any earlier tween on the shared arrow before the new one starts. The
     * arrow then swings in x between the tab view's x and 50 to its left every 0.8 seconds,
     * without end. The close button, the frame buttons and equipment scrolling are all disabled.
     */
    private void setGuideStepOne() {
        Sprite guideArrow = HUB.sceneManager.getGuideArrow();
        HUB.sceneManager.showGuideArrow();
        HUB.sceneManager.showIndicatorView(120, 120, _tabView.getX() + 17, _tabView.getY() + _tabView.getHeight()
                - 127);
        HUB.tweenManager.killTarget(guideArrow);
        guideArrow.setRotation(-90);
        guideArrow.setPositionX(_tabView.getX());
        guideArrow.setPositionY(_tabView.getY() + _tabView.getHeight() - 60);
        Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(_tabView.getX() - 50)
                .ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);

        _closeButton.isTouchable(false);
        _descriptionFrame.setButtonsTouchable(false);
        ScrollBarView equipmentScrollView = (ScrollBarView) _tabView.getTabUnitByTag(EQUIPMENT_TAB).getContent();
        equipmentScrollView.setMoveAble(false);

        _guideStep = 1;
    }

    /**
     * Frames the equip button with 40 of padding and bounces the arrow above it between 50 and 100
     * over its top. All frame buttons are disabled before the equip button is re-enabled; with the
     * opposite order, equip would end up locked too.
     */
    private void setGuideStepTwo() {
        Sprite guideArrow = HUB.sceneManager.getGuideArrow();
        BitmapButton equipButton = _descriptionFrame.getEquipButton();
        HUB.sceneManager.showIndicatorView(equipButton.getWidth() + 40, equipButton.getHeight() + 40,
                (equipButton.getX() - 13), (equipButton.getY() - 18));
        HUB.tweenManager.killTarget(guideArrow);
        guideArrow.setRotation(0);
        guideArrow.setPositionX(equipButton.getX() + equipButton.getWidth() / 2.0F + 13);
        guideArrow.setPositionY(equipButton.getY() + equipButton.getHeight() + 50);
        Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f).target(equipButton.getY() + equipButton.getHeight() + 100)
                .ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);

        _closeButton.isTouchable(false);
        _descriptionFrame.setButtonsTouchable(false);
        equipButton.isTouchable(true);

        _guideStep = 2;
    }

    /**
     * Points the arrow down at the close button from 50 to 100 below it, and leaves only the close
     * button touchable, so closing the window ends this guide part.
     */
    private void setGuideStepThree() {
        Sprite guideArrow = HUB.sceneManager.getGuideArrow();

        HUB.sceneManager.showIndicatorView(_closeButton.getWidth() + 40, _closeButton.getHeight() + 40,
                _closeButton.getX() - 20, _closeButton.getY() - 20);
        HUB.tweenManager.killTarget(guideArrow);
        guideArrow.setRotation(-180);
        guideArrow.setPositionX(_closeButton.getX() + _closeButton.getWidth() / 2.0F);
        guideArrow.setPositionY(_closeButton.getY() - 50);
        Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f).target(_closeButton.getY() - 100)
                .ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);
        _closeButton.isTouchable(true);
        _descriptionFrame.setButtonsTouchable(false);
        _guideStep = 3;
    }

    /**
     * Undoes what setGuideStepOne disables, for use when no guide is running.
     */
    private void enableAllButtons() {
        _closeButton.isTouchable(true);
        _descriptionFrame.setButtonsTouchable(true);
        ScrollBarView equipmentScrollView = (ScrollBarView) _tabView.getTabUnitByTag(EQUIPMENT_TAB).getContent();
        equipmentScrollView.setMoveAble(true);
    }

    /**
     * Polls three PackageManager flags every frame and resets each one after handling it, so each
     * change triggers exactly one refresh.
     */
    @Override
    public void update(long dt) {
        super.update(dt);
        PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
        if (packageManager.isRefreshViewFlagOn()) {
            initToShow();
            packageManager.resetRefreshViewFlag();
        }
        // After a buff item is used up, the selection is cleared because the item may no longer
        // sit in the cell that was selected.
        if (packageManager.isBuffItemUseOver()) {
            unSelectItem();
            setPackage();
            packageManager.resetBuffItemUseOverFlag();
        }
        if (packageManager.isItemBuffChanged()) {
            setUserInfo();
            packageManager.resetItemBuffChangedFlag();
        }
    }

    /**
     * The background fills the window from its bottom-left corner. The tab view, close button and
     * description frame are then placed relative to the background's right-center, top-right and
     * bottom-center points.
     */
    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        _backGround.setWidthHeight(getWidth(), getHeight());
        LayoutUtil.layoutToParent(_backGround, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
        LayoutUtil.layout(_tabView, AlignType.RIGHT_CENTER, _backGround, AlignType.RIGHT_CENTER, -10, 20);
        LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP, _backGround, AlignType.RIGHT_TOP, -25, -8);
        LayoutUtil.layout(_descriptionFrame, AlignType.CENTER_BOTTOM, _backGround, AlignType.CENTER_BOTTOM, 0, 2);
    }

    public void setUserInfo() {
        _userPart.setUserInfo();
    }

    /**
     * During the guide, back does nothing. Otherwise it flushes queued operations before leaving.
     * Returning true consumes the key in both cases.
     */
    @Override
    protected boolean onKeyBack() {
        if (!GuideManager.getInstance().getGuideFlag()) {
            sendBatchRequest();
            CommonUIBar.returnToLastScene();
        }
        return true;
    }

    /**
     * Only one branch runs for each click, but the click sound plays for every button, including a
     * sell or equip attempt with nothing selected.
     */
    @Override
    public void onButtonClick(AbstractWidget button) {
        PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
        // Queued operations are sent before the guide advances and the scene returns.
        if (button == _closeButton) {
            sendBatchRequest();
            if (GuideManager.getInstance().getGuideFlag()) {
                GuideManager.getInstance().toNextGuideStep();
            }
            CommonUIBar.returnToLastScene();
        } else if (button == _descriptionFrame.getSellButton()) {
            if (_selectedItem != null) {
                SellConfirmWindow sellWindow = (SellConfirmWindow) WindowFactory
                        .getWindow("SellConfirmWindow");
                sellWindow.setItem(_selectedItem);
                HUB.getCurrWindowManager().pushWindow("SellConfirmWindow");
            }
        } else if (button == _descriptionFrame.getUnEquipButton()) {
            if (_selectedItem != null) {
                packageManager.unequipItem(_selectedItem.getUgid());
                setUserInfo();
                setPackage();
                showButtons(_selectedItem);
                _userPart.updateUserImage();
                if (_isLeftSide) {
                    unSelectItem();
                }
            }
        } else if (button == _descriptionFrame.getEquipButton()) {
            if (_selectedItem != null) {
                if (_selectedItem instanceof Equipment) {
                    if (canEquipEquipment(_selectedItem)) {
                        packageManager.equipItem(((Equipment) _selectedItem).getUgid());
                        _descriptionFrame.getEquipButton().isTouchable(false);
                        setUserInfo();
                        setPackage();
                        _userPart.updateUserImage();
                        showButtons(_selectedItem);
                        if (GuideManager.getInstance().getGuideFlag()) {
                            setGuideStepThree();
                        }
                    }
                } else {
                    packageManager.equipItem(((BattleItem) _selectedItem).getUgid());
                    setPackage();
                    showButtons(_selectedItem);
                }
            }
        } else if (button == _descriptionFrame.getEnhanceButton()) {
            if (_selectedItem != null) {
                if (_selectedItem instanceof Equipment) {
                    StrengthenWindow strengthenWindow = (StrengthenWindow) WindowFactory
                            .getWindow("StrengthenWindow");
                    strengthenWindow.setSelectedUgid(((Equipment) _selectedItem).getUgid());
                }
            }
            sendBatchRequest();
            HUB.sceneManager.switchTo(SceneEnum.Strengthen);
        } else if (button == _descriptionFrame.getUseButton()) {
            RpcClient.getInstance().packageMng.useBuffItem(UserInfo.getInstance().getUserId(), _selectedItem.getUgid());
            HUB.waitingWindowController.startWaitingForRpc("Buff.useBuffItem");
        }
        HUB.soundManager.playSound(Sounds.snd_3);
    }

    /**
     * Casts the selection to BattleItem and passes the remaining time to PackageManager, then
     * refreshes the buttons and user info.
     */
    public void useBuffItem(int remainTime) {
        BattleItem item = (BattleItem) _selectedItem;
        ClientDataManager.getInstance().getPackageManager().useBuffItem(remainTime, item);
        showButtons(_selectedItem);
        setUserInfo();
    }

    /**
     * The count is 1 for equipment and the whole stack count for a BattleItem, so a stack of 5
     * queues a sale of 5. The local inventory is updated at once while the server request waits in
     * the batch. The user widget is told the ugid is gone before the cells are rebuilt.
     */
    public void doSell() {
        int ugid = _selectedItem.getUgid();
        int count;
        if (_selectedItem instanceof Equipment) {
            count = 1;
        } else {
            count = ((BattleItem) _selectedItem).getCount();
        }

        _operationHandler.addOperation("Package.sell",
                new Object[] { UserInfo.getInstance().getUserId(), RpcClient.getInstance().getSessionId(), ugid,
                        count, null });
        ClientDataManager.getInstance().getPackageManager().sellItem(ugid);
        _userPart.sellUpdateOriginUgid(ugid);
        unSelectItem();
        setUserInfo();
        setPackage();
        _userPart.updateUserImage();
        EasyTracker.getTracker().trackEvent("Package", "Sell", "ugid:" + ugid, UserInfo.getInstance().getUserId());
    }

    /**
     * New-equipment info is saved on every call, but a request is sent only when operations are
     * queued or the user widget reports a change. Package.equipChangeAll carries the whole equip
     * map and is added last, after any queued sells.
     */
    void sendBatchRequest() {
        SettingPreferences.saveNewEquipmentsInfo();
        ClientDataManager.getInstance().getPackageManager().checkNewEquipmentFlag();
        if (_operationHandler.hasOperation() || _userPart.hasChange()) {
            Map<String, Integer> equipInfo = _userPart.getEquipInfo();
            _operationHandler
                    .addOperation(
                            "Package.equipChangeAll",
                            new Object[] { UserInfo.getInstance().getUserId(),
                                    RpcClient.getInstance().getSessionId(), equipInfo });
            _operationHandler.FormatAndSendRequest();
        }
    }
}
