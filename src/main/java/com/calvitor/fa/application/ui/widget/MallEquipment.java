/*
 * A fixed-size mall list entry that shows one equipment item: its icon, slot icon,
 * quality-coloured title, price in coins or crystals, four stat values, required level and a
 * discount flag. The constructor creates every child once and hides the item-specific ones.
 * setEquipment fills and reveals them, and sold() or a null item hides them again and shows a
 * sold-out title. The price text always goes through ActivityManager's discount price, and
 * checkDiscount refreshes both the flag and the price. select and unselect swap two backgrounds,
 * and layoutSelf places every child relative to the unselected background.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.R;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.MallWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.font.ttf.frame.TextReffer;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 
 * <br>
 * Class: MallEquipment <br>
 * Description: 商城装备 列表 Item
 * 
 */
public class MallEquipment extends AbstractWidget implements IListItem {

    /**
     * The item currently shown; null before the first setEquipment, after sold(), and when null is
     * passed in.
     */
    private Equipment _equipment;

    /**
     * Two stacked backgrounds, of which select and unselect keep exactly one visible.
     */
    private NinePatch _bgSelected;
    private NinePatch _bgUnSelected;

    private ImageView _itemIconBg;
    private ImageView _itemIconBgNone;
    private ImageView _itemIcon;
    private ImageView _positionIcon;
    private ImageView _itemIconFg;
    private ImageView _itemColorFrame;
    private ImageView _priceIcon;
    private ImageView _titleBg;
    private ImageView _priceBg;

    private DiscountFlag _discountFlag;

    private PlainText _titleText;
    private PlainText _priceText;

    private TextReffer _attackText;
    private TextReffer _defenceText;
    private TextReffer _criticalText;
    private TextReffer _hpText;

    private TextView _attackTextValue;
    private TextView _defenceTextValue;
    private TextView _criticalTextValue;
    private TextView _hpTextValue;

    private PlainText _needLevelText;

    /**
     * Mirrors which background select or unselect last showed.
     */
    private boolean _selected;

    /**
     * True from construction until setEquipment gets a non-null item, and again after sold();
     * isEmpty returns it.
     */
    private boolean _none;

    public MallEquipment() {
        _bgSelected = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/square_b"), 0);
        _bgSelected.setStretchPadding(27, 30);
        _bgSelected.setWidthHeight(376, 117);
        _bgUnSelected = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/square_a"), 0);
        _bgUnSelected.setStretchPadding(20, 25);
        _bgUnSelected.setWidthHeight(362, 111);
        
        _itemIconBg = new ImageView("ui/main/personal_right_2");
        _itemIconBgNone = new ImageView("ui/main/item_none");
        // Placeholder textures; setEquipment and setEquipmentIcon replace the icon, slot and frame
        // textures before they are shown.
        _itemIcon = new ImageView("ui/equipment/icon/10001");
        _positionIcon = new ImageView("ui/main/personal_left_clothes");
        _itemIconFg = new ImageView("ui/main/personal_right_1");
        _itemColorFrame = new ImageView("ui/main/personal_right_purple");
        _priceIcon = new ImageView("ui/main/total_coin");
        _titleBg = new ImageView("ui/main/title_bg");
        _priceBg = new ImageView("ui/main/value");

        _discountFlag = new DiscountFlag();

        // Title, price and level use plain text with fixed font styles, the stat labels are
        // created from MallWindow keys, and the stat numbers use a texture font.
        _titleText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, true, -1));
        _priceText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("ARLRDBD", 16, false, -1));

        _attackText = FontManager.getInstance().getTextPool().createTextReffer(MallWindow.ATK_KEY);
        _defenceText = FontManager.getInstance().getTextPool().createTextReffer(MallWindow.DEF_KEY);
        _criticalText = FontManager.getInstance().getTextPool().createTextReffer(MallWindow.CRT_KEY);
        _hpText = FontManager.getInstance().getTextPool().createTextReffer(MallWindow.HP_KEY);

        _attackTextValue = new TextView(FontManager.getInstance().getFont("fonts/texturefont/mall_item_n"));
        _defenceTextValue = new TextView(FontManager.getInstance().getFont("fonts/texturefont/mall_item_n"));
        _criticalTextValue = new TextView(FontManager.getInstance().getFont("fonts/texturefont/mall_item_n"));
        _hpTextValue = new TextView(FontManager.getInstance().getFont("fonts/texturefont/mall_item_n"));

        _needLevelText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, false, -1));

        // Start empty: the title is blank and every item-specific child is hidden until
        // setEquipment reveals it.
        _titleText.setText("");

        _bgSelected.setVisible(false);

        _itemIconBg.setVisible(false);
        _itemIcon.setVisible(false);
        _positionIcon.setVisible(false);
        _itemIconFg.setVisible(false);
        _itemColorFrame.setVisible(false);
        _priceIcon.setVisible(false);
        _priceBg.setVisible(false);
        _priceText.setVisible(false);

        _attackText.setVisible(false);
        _defenceText.setVisible(false);
        _criticalText.setVisible(false);
        _hpText.setVisible(false);

        _attackTextValue.setVisible(false);
        _defenceTextValue.setVisible(false);
        _criticalTextValue.setVisible(false);
        _hpTextValue.setVisible(false);

        _needLevelText.setVisible(false);

        _selected = false;
        _none = true;

        _priceIcon.setScale(0.8f);

        // Bounds come from the selected background, 376 x 117, the larger of the two; layoutSelf
        // centres it on the 362 x 111 unselected one.
        setWidthHeight(_bgSelected.getWidth(), _bgSelected.getHeight());

        // Children are added in this sequence, so _itemIcon follows its background, foreground and
        // colour frame, and the discount flag is added last.
        addChild(_bgSelected);
        addChild(_bgUnSelected);
        addChild(_itemIconBg);
        addChild(_itemIconBgNone);
        addChild(_positionIcon);
        addChild(_itemIconFg);
        addChild(_itemColorFrame);
        addChild(_itemIcon);
        addChild(_priceBg);
        addChild(_priceIcon);
        addChild(_titleBg);
        addChild(_titleText);
        addChild(_priceText);
        addChild(_attackText);
        addChild(_defenceText);
        addChild(_criticalText);
        addChild(_hpText);
        addChild(_attackTextValue);
        addChild(_defenceTextValue);
        addChild(_criticalTextValue);
        addChild(_hpTextValue);
        addChild(_needLevelText);

        addChild(_discountFlag);
    }

    /**
     * 检查是否打折
     */
    public void checkDiscount() {
        // Without an item there is no price to refresh, so the call does nothing. Otherwise the
        // flag shows the current rate only while a product discount is active. setPrice runs again
        // because the displayed price is the discounted one.
        if (_equipment != null) {
            if (ActivityManager.getInstance().hasProductDiscount()) {
                _discountFlag.setDiscount(ActivityManager.getInstance().getProductDiscountRate());
                _discountFlag.setVisible(true);
            } else {
                _discountFlag.setVisible(false);
            }
            setPrice(_equipment);
        }
        
    }
    
    public void setEquipment(Equipment equipment, boolean canEquip) {
        // A null item clears the entry through sold(); a non-null item fills every child and then
        // lays them out.
        _equipment = equipment;

        if (_equipment == null) {
            sold();
        } else {
            // 装备图标
            setEquipmentIcon();

            _titleText.setText(equipment.getName());
            // Slots 1 to 6 pick the slot icon; any other value keeps the texture from the previous
            // item or the constructor.
            switch (equipment.getPosition()) {
                case 1:
                    _positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/personal_left_weapons"));
                    break;
                case 2:
                    _positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/personal_left_clothes"));
                    break;
                case 3:
                    _positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/personal_left_glasses"));
                    break;
                case 4:
                    _positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/personal_left_wing"));
                    break;
                case 5:
                    _positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/personal_left_hat"));
                    break;
                case 6:
                    _positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/personal_left_necklace"));
                    break;
            }
            
            _itemIconFg.setVisible(true);
            _itemIcon.setVisible(true);
            _itemIcon.setScale(0.5833333f);
            _positionIcon.setVisible(true);
            
            // 图标颜色
            switch (equipment.getQuality()) {
                case 1:
                    _titleText.setColor(0xFFFFFFFF);
                    _itemColorFrame.setVisible(false);
                    break;
                case 2:
                    _titleText.setColor(0xFF308800);
                    _itemColorFrame.setTexture(HUB.textureManager.getTextureByName("ui/main/personal_right_green"));
                    _itemColorFrame.setVisible(true);
                    break;
                case 3:
                    _titleText.setColor(0xFF8423B5);
                    _itemColorFrame.setTexture(HUB.textureManager.getTextureByName("ui/main/personal_right_purple"));
                    _itemColorFrame.setVisible(true);
                    break;
            }

            // 价格
            setPrice(equipment);
            _priceIcon.setVisible(true);
            _priceText.setVisible(true);
            _priceBg.setVisible(true);

            _attackText.setVisible(true);
            _attackTextValue.setVisible(true);
            // Stat numbers are shown as their plain decimal strings.
            _attackTextValue.setText("" + equipment.getAttack());

            _defenceText.setVisible(true);
            _defenceTextValue.setVisible(true);
            _defenceTextValue.setText("" + equipment.getDefence());

            _criticalText.setVisible(true);
            _criticalTextValue.setVisible(true);
            _criticalTextValue.setText("" + equipment.getCritical());

            _hpText.setVisible(true);
            _hpTextValue.setVisible(true);
            _hpTextValue.setText("" + equipment.getHp());

            _needLevelText.setVisible(true);
            // Reads as the localized needs-level text, a space, then the level number, coloured
            // according to canEquip.
            _needLevelText.setText(HUB.activity.getResources().getString(R.string.needs_level) + " "
                    + equipment.getNeedLevel());
            setNeedLevelColor(canEquip);

            _itemIconBg.setVisible(true);
            _itemIconBgNone.setVisible(false);

            _none = false;

            // Needed because the title, price and stat text sizes change with each item and the
            // value views are placed against their labels.
            layoutSelf(); // 立即刷新布局
        }
    }

    /**
     * Needs a non-null _equipment, because it reads the item's position and icon ids. Slot 1 uses
     * the weapon icon folder and every other slot the equipment folder. Gender 1 takes the boy
     * icon id and any other value the girl id; e.g. slot 1 with gender 2 loads "ui/weapon/icon/"
     * plus getIconIdForGirl().
     */
    public void setEquipmentIcon() {
        if (_equipment.getPosition() == 1) { // 武器
            if (UserInfo.getInstance().getGender() == 1) { // 男
                _itemIcon.setTexture(HUB.textureManager.getTextureByName("ui/weapon/icon/" + _equipment.getIconIdForBoy()));
            } else {
                _itemIcon.setTexture(HUB.textureManager.getTextureByName("ui/weapon/icon/" + _equipment.getIconIdForGirl()));
            }
        } else {
            if (UserInfo.getInstance().getGender() == 1) { // 男
                _itemIcon.setTexture(HUB.textureManager.getTextureByName("ui/equipment/icon/" + _equipment.getIconIdForBoy()));
            } else {
                _itemIcon.setTexture(HUB.textureManager.getTextureByName("ui/equipment/icon/" + _equipment.getIconIdForGirl()));
            }
        }
    }

    private void setPrice(Equipment equipment) {
        // Currency type 0 shows coins with the coin icon, and every other type shows crystals with
        // the crystal icon. The number is whatever getProductDiscountPrice returns for the base
        // price, so a discount change needs this call again.
        if (equipment.getCurType() == 0) {
            _priceIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/total_coin"));
            _priceText.setText("" + ActivityManager.getInstance()
                                        .getProductDiscountPrice(equipment.getCoins()));
        } else {
            _priceIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/total_crystal"));
            _priceText.setText("" + ActivityManager.getInstance()
                    .getProductDiscountPrice(equipment.getCrystals()));
        }
    }

    public void setNeedLevelColor(boolean canEquip) {
        // Not equippable shows the level line in red; otherwise it uses a second fixed colour.
        if(!canEquip) {
            _needLevelText.setColor(0xFFAF0101);
        }else {
            _needLevelText.setColor(0xFF9A7654);
        }
    }
    
    public void setPriceColor(boolean canBuy) {
        // Unaffordable prices turn red; otherwise the price gets a highlight colour while a
        // product discount is active and white when there is none.
        if (!canBuy) {
            _priceText.setColor(0xFFFF0000);
        } else { // 打折的货币显示样式
            if (ActivityManager.getInstance().hasProductDiscount()) {
                _priceText.setColor(0xFFFFEE73);
            } else {
                _priceText.setColor(0xFFFFFFFF);
            }
        }
    }

    /**
     * Selection only swaps the backgrounds; the item content is untouched.
     */
    @Override
    public void select() {
        _selected = true;
        _bgSelected.setVisible(true);
        _bgUnSelected.setVisible(false);
    }

    @Override
    public void unselect() {
        _selected = false;
        _bgSelected.setVisible(false);
        _bgUnSelected.setVisible(true);
    }

    public void sold() {
        // Reports the current field to the mall manager before clearing it. It then hides every
        // item part and the discount flag, shows the empty-slot image and replaces the title with
        // the localized sold-out text in a dark colour; _titleBg stays visible.
        ClientDataManager.getInstance().getMallManager().soldEquipment(_equipment);
        _selected = false;
        _none = true;
        _equipment = null;
        _bgSelected.setVisible(false);
        _bgUnSelected.setVisible(true);
        _itemIconBg.setVisible(false);
        _itemIconBgNone.setVisible(true);
        _itemIcon.setVisible(false);
        _itemIconFg.setVisible(false);
        _positionIcon.setVisible(false);
        _itemColorFrame.setVisible(false);
        _priceBg.setVisible(false);
        _priceIcon.setVisible(false);
        _priceText.setVisible(false);
        _attackText.setVisible(false);
        _defenceText.setVisible(false);
        _criticalText.setVisible(false);
        _hpText.setVisible(false);
        _attackTextValue.setVisible(false);
        _defenceTextValue.setVisible(false);
        _criticalTextValue.setVisible(false);
        _hpTextValue.setVisible(false);
        _needLevelText.setVisible(false);

        _discountFlag.setVisible(false);
        
        _titleText.setText(HUB.activity.getResources().getString(R.string.sold_out));
        _titleText.setColor(0xFF392B14);
    }

    @Override
    protected void layoutSelf() {
        // Every position derives from _bgUnSelected, directly or through a chain: the icon layers
        // centre on _itemIconBgNone, the title text sits on _titleBg, and each stat value sits to
        // the right of its label.
        super.layoutSelf();

        LayoutUtil.layout(_bgSelected, AlignType.CENTER, _bgUnSelected, AlignType.CENTER);
        LayoutUtil.layout(_itemIconBgNone, AlignType.LEFT_TOP, _bgUnSelected, AlignType.LEFT_TOP, 15, -2);
        LayoutUtil.layout(_itemIconBg, AlignType.CENTER, _itemIconBgNone, AlignType.CENTER);
        LayoutUtil.layout(_itemIconFg, AlignType.CENTER, _itemIconBgNone, AlignType.CENTER);
        LayoutUtil.layout(_itemColorFrame, AlignType.CENTER, _itemIconBgNone, AlignType.CENTER);
        LayoutUtil.layout(_itemIcon, AlignType.CENTER, _itemIconBgNone, AlignType.CENTER);

        LayoutUtil.layout(_priceIcon, AlignType.LEFT_BOTTOM, _bgUnSelected, AlignType.LEFT_BOTTOM, 15, 3);
        LayoutUtil.layout(_priceBg, AlignType.LEFT_BOTTOM, _bgUnSelected, AlignType.LEFT_BOTTOM, 25, 5);
        LayoutUtil.layout(_priceText, AlignType.CENTER, _priceBg, AlignType.CENTER, 5, 0);

        LayoutUtil.layout(_titleBg, AlignType.LEFT_TOP, _bgUnSelected, AlignType.LEFT_TOP, 100, -5);
        LayoutUtil.layout(_titleText, AlignType.LEFT_CENTER, _titleBg, AlignType.LEFT_CENTER, 10, 2);

        // The stats form a two-by-two grid under the title background: attack starts at its bottom
        // left and defence at its bottom centre. Critical and hp sit below those two, and the
        // level line sits below critical.
        LayoutUtil.layout(_attackText, AlignType.LEFT_TOP, _titleBg, AlignType.LEFT_BOTTOM, 10, -7);
        LayoutUtil.layout(_attackTextValue, AlignType.LEFT_CENTER, _attackText, AlignType.RIGHT_CENTER);

        LayoutUtil.layout(_defenceText, AlignType.LEFT_TOP, _titleBg, AlignType.CENTER_BOTTOM, 0, -7);
        LayoutUtil.layout(_defenceTextValue, AlignType.LEFT_CENTER, _defenceText, AlignType.RIGHT_CENTER);

        LayoutUtil.layout(_criticalText, AlignType.LEFT_TOP, _attackText, AlignType.LEFT_BOTTOM);
        LayoutUtil.layout(_criticalTextValue, AlignType.LEFT_CENTER, _criticalText, AlignType.RIGHT_CENTER);
        LayoutUtil.layout(_hpText, AlignType.LEFT_TOP, _defenceText, AlignType.LEFT_BOTTOM);
        LayoutUtil.layout(_hpTextValue, AlignType.LEFT_CENTER, _hpText, AlignType.RIGHT_CENTER);

        LayoutUtil.layout(_needLevelText, AlignType.LEFT_TOP, _criticalText, AlignType.LEFT_BOTTOM, 0, -5);

        // The slot icon's bottom centre is placed at the background's bottom-right corner with
        // offset (-30, 0).
        LayoutUtil.layout(_positionIcon, AlignType.CENTER_BOTTOM, _bgUnSelected, AlignType.RIGHT_BOTTOM, -30, 0);
        
        LayoutUtil.layout(_discountFlag, AlignType.RIGHT_TOP, _bgUnSelected, AlignType.RIGHT_TOP);
    }

    /**
     * True until a non-null item is set, and again after sold().
     */
    public boolean isEmpty() {
        return _none;
    }

    @Override
    public boolean isSelected() {
        return _selected;
    }

    /**
     * Shows the entry with the unselected background without changing _selected. With an item,
     * only the empty-slot image is hidden; with none, every item part is hidden, while the title
     * and discount flag keep their current state.
     */
    public void visible() {
        setVisible(true);
        _bgSelected.setVisible(false);
        _bgUnSelected.setVisible(true);
        if (_equipment != null) {
            _itemIconBgNone.setVisible(false);
        } else { // 没装备 不显示
            _itemIcon.setVisible(false);
            _itemIconBg.setVisible(false);
            _itemIconFg.setVisible(false);
            _itemColorFrame.setVisible(false);
            _priceIcon.setVisible(false);
            _priceBg.setVisible(false);
            _priceText.setVisible(false);
            _attackText.setVisible(false);
            _defenceText.setVisible(false);
            _criticalText.setVisible(false);
            _hpText.setVisible(false);
            _attackTextValue.setVisible(false);
            _defenceTextValue.setVisible(false);
            _criticalTextValue.setVisible(false);
            _hpTextValue.setVisible(false);
            _needLevelText.setVisible(false);
            _positionIcon.setVisible(false);
        }
    }

    public Equipment getEquipment() {
        return _equipment;
    }
}
