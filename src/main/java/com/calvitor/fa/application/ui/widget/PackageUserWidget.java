/*
 * Shows the player's equipment and status panel: a portrait, a property panel, money, level and GS
 * labels, a buff strip, and eight item cells, two for potions and six for gear. The constructor
 * builds every part and hands all cells one shared touch listener; `setUserInfo` refreshes the
 * text and sub-widgets from the `UserInfo` singleton. `setEquipment` and `setPotion` fill cells
 * with items and their bag indexes, and `getEquipInfo` reads the cells back into a named map.
 * Every method finds a cell through the same integer keys in `_equipedCells`, so those keys tie
 * the class together.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.R;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.ui.window.PackageWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PackageUserWidget extends AbstractWidget {

    private PackageUserImage _userImage;
    private PackageUserProperty _userProperty;

    private PlainText _userLevel;
    private PlainText _userGS;
    private UserMoney _userMoney;

    /**
     * Keys are slot numbers: 1 weapon, 2 cloth, 3 glasses, 4 wing, 5 headwear, 6 ring (necklace
     * sprite), 7 and 8 the two potion cells; each method uses these numbers directly, so a key
     * change must be made everywhere.
     */
    private HashMap<Integer, PackageLeftItemCell> _equipedCells = new HashMap<Integer, PackageLeftItemCell>();

    private PackageItemBuff _userBuff;

    public PackageUserWidget(PackageWindow.ItemTouchListener itemListener) {
        // Both labels start empty and get their text only when `setUserInfo` runs.
        _userLevel = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, false, -1));
        _userLevel.setText("");
        _userGS = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, false, -1));
        _userGS.setText("");

        _userMoney = new UserMoney();

        PackageLeftItemCell potionOne = new PackageLeftItemCell(new Sprite("ui/main/personal_left_potion"));
        PackageLeftItemCell potionTwo = new PackageLeftItemCell(new Sprite("ui/main/personal_left_potion"));
        PackageLeftItemCell headWare = new PackageLeftItemCell(new Sprite("ui/main/personal_left_hat"));
        PackageLeftItemCell glasses = new PackageLeftItemCell(new Sprite("ui/main/personal_left_glasses"));
        PackageLeftItemCell cloth = new PackageLeftItemCell(new Sprite("ui/main/personal_left_clothes"));
        PackageLeftItemCell ring = new PackageLeftItemCell(new Sprite("ui/main/personal_left_necklace"));
        PackageLeftItemCell wing = new PackageLeftItemCell(new Sprite("ui/main/personal_left_wing"));
        PackageLeftItemCell weapon = new PackageLeftItemCell(new Sprite("ui/main/personal_left_weapons"));

        // Keys 1 to 6 equal the `Equipment` positions that `setEquipment` accepts; 7 and 8 are
        // reached only through `setPotion`.
        _equipedCells.put(7, potionOne);
        _equipedCells.put(8, potionTwo);
        _equipedCells.put(5, headWare);
        _equipedCells.put(3, glasses);
        _equipedCells.put(2, cloth);
        _equipedCells.put(6, ring);
        _equipedCells.put(4, wing);
        _equipedCells.put(1, weapon);

        // The same listener goes to all eight cells, so it must tell cells apart itself.
        Iterator<Integer> iterator = _equipedCells.keySet().iterator();
        while (iterator.hasNext()) {
            _equipedCells.get(iterator.next()).addOnTouchListener(itemListener);
        }

        _userImage = new PackageUserImage();
        _userProperty = new PackageUserProperty();
        _userBuff = new PackageItemBuff();

        // Children are attached only after every part exists, because `addUIElements` reads every
        // field.
        addUIElements();
    }

    private void addUIElements() {
        addChild(_userImage);
        addChild(_userProperty);
        addChild(_userMoney);

        addChild(_userLevel);
        addChild(_userGS);
        // Cells are attached in the HashMap's key iteration order, not the order they were put in.
        Iterator<Integer> iterator = _equipedCells.keySet().iterator();
        while (iterator.hasNext()) {
            addChild(_equipedCells.get(iterator.next()));
        }

        addChild(_userBuff);
    }

    public void setUserInfo() {
        _userProperty.setUserProperty();
        _userMoney.setUserMoney();

        // The level label is the localized `lv` string with the level appended, with no separator,
        // unlike the GS label below.
        _userLevel.setText(HUB.activity.getResources().getString(R.string.lv) + UserInfo.getInstance().getLevel());
        _userBuff.refreshItemBuffs();

        _userGS.setText(HUB.activity.getResources().getString(R.string.gs) + ":" + UserInfo.getInstance().getGS());
        // Setting the GS text can change its size, so it is re-centered under the level label here
        // as well as in `layoutSelf`.
        LayoutUtil.layout(_userGS, AlignType.CENTER_TOP, _userLevel, AlignType.CENTER_BOTTOM, 0.0f, 0.0f);
    }

    public void updateUserImage() {
    	_userImage.updateUserImage();
    }

    /**
     * A bag index of -1 means cell 7 holds nothing from the bag; `resetIndex` writes that value.
     */
    public boolean isLifeBottleEquiped() {
        return _equipedCells.get(7).getEquipedBagIndex() != -1 ? true
                : false;
    }

    public boolean isPowerBottleEquiped() {
        return _equipedCells.get(8).getEquipedBagIndex() != -1 ? true
                : false;
    }

    /**
     * Every cell receives the sold ugid, since this method does not track which cell holds it.
     */
    public void sellUpdateOriginUgid(int sellUgid) {
        Iterator<Integer> iterator = _equipedCells.keySet().iterator();
        while (iterator.hasNext()) {
            _equipedCells.get(iterator.next()).sellUpdateOriginUgid(sellUgid);
        }
    }

    public void unselectCells() {
        Iterator<Integer> iterator = _equipedCells.keySet().iterator();
        while (iterator.hasNext()) {
            _equipedCells.get(iterator.next()).unselect();
        }
    }

    /**
     * Returns true as soon as one cell reports a change and false only if all eight report none.
     */
    public boolean hasChange() {
        Iterator<Integer> iterator = _equipedCells.keySet().iterator();
        while (iterator.hasNext()) {
            if (_equipedCells.get(iterator.next()).hasChange()) {
                return true;
            }
        }

        return false;
    }

    public Map<String, Integer> getEquipInfo() {
        // Cell 3 is read into `eyeclass` and stored under the key "eyeglass"; empty cells give
        // whatever `getItemUgid` returns for them.
        int cloth = _equipedCells.get(2).getItemUgid();
        int eyeclass = _equipedCells.get(3).getItemUgid();
        int headwear = _equipedCells.get(5).getItemUgid();
        int ring = _equipedCells.get(6).getItemUgid();
        int weapon = _equipedCells.get(1).getItemUgid();
        int wing = _equipedCells.get(4).getItemUgid();
        int item0 = _equipedCells.get(7).getItemUgid();
        int item1 = _equipedCells.get(8).getItemUgid();

        Map<String, Integer> equipInfo = new HashMap<String, Integer>();
        equipInfo.put("cloth", cloth);
        equipInfo.put("eyeglass", eyeclass);
        equipInfo.put("headwear", headwear);
        equipInfo.put("ring", ring);
        equipInfo.put("weapon", weapon);
        equipInfo.put("wing", wing);
        equipInfo.put("item0", item0);
        equipInfo.put("item1", item1);

        return equipInfo;
    }

    public void setEquipment(Equipment equipment, int bagIndex) {
        PackageLeftItemCell equipItem = null;
        // Positions 1 to 6 pick the cell with the same key; any other position, 7 and 8 included,
        // leaves `equipItem` null and the call does nothing. For example, position 4 puts the
        // equipment and its bag index into the wing cell.
        switch (equipment.getPosition()) {
            case 1:
                equipItem = _equipedCells.get(1);
                break;
            case 2:
                equipItem = _equipedCells.get(2);
                break;
            case 3:
                equipItem = _equipedCells.get(3);
                break;
            case 4:
                equipItem = _equipedCells.get(4);
                break;
            case 5:
                equipItem = _equipedCells.get(5);
                break;
            case 6:
                equipItem = _equipedCells.get(6);
                break;
            default:
                break;
        }

        if (equipItem != null) {
            equipItem.setContent(equipment);
            equipItem.setEquipedBagIndex(bagIndex);
        }
    }

    public void setPotion(BattleItem potion, int bagIndex) {
        PackageManager packageManager = ClientDataManager.getInstance()
                .getPackageManager();
        PackageLeftItemCell equipItem = null;
        // The potion goes in by ugid match, not by type: item one goes to cell 7 and item two to
        // cell 8. If it matches both, the second check runs later and cell 8 wins. If it matches
        // neither, nothing changes.
        if (packageManager.getItemOneUgid() == potion.getUgid()) {
            equipItem = _equipedCells.get(7);
        }

        if (packageManager.getItemTwoUgid() == potion.getUgid()) {
            equipItem = _equipedCells.get(8);
        }

        if (equipItem != null) {
            equipItem.setContent(potion);
            equipItem.setEquipedBagIndex(bagIndex);
        }
    }

    /**
     * Resets every cell to -1, which `isLifeBottleEquiped` and `isPowerBottleEquiped` then read as
     * not equipped.
     */
    public void resetIndex() {
        Iterator<Integer> iterator = _equipedCells.keySet().iterator();
        while (iterator.hasNext()) {
            _equipedCells.get(iterator.next()).setEquipedBagIndex(-1);
        }
    }

    public void clearContent() {
        Iterator<Integer> iterator = _equipedCells.keySet().iterator();
        while (iterator.hasNext()) {
            _equipedCells.get(iterator.next()).clearContent();
        }
    }

    /**
     * Makes each cell record its current item as the baseline it compares against.
     */
    public void setOriginEquipments() {
        Iterator<Integer> iterator = _equipedCells.keySet().iterator();
        while (iterator.hasNext()) {
            _equipedCells.get(iterator.next()).updateOriginUgid();
        }
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        // The widget takes its parent's full size, so the parent-relative offsets below are
        // measured inside that area.
        setWidthHeight(getParent().getWidth(), getParent().getHeight());

        PackageLeftItemCell potionOne = _equipedCells.get(7);
        PackageLeftItemCell potionTwo = _equipedCells.get(8);
        PackageLeftItemCell headWare = _equipedCells.get(5);
        PackageLeftItemCell glasses = _equipedCells.get(3);
        PackageLeftItemCell cloth = _equipedCells.get(2);
        PackageLeftItemCell ring = _equipedCells.get(6);
        PackageLeftItemCell wing = _equipedCells.get(4);
        PackageLeftItemCell weapon = _equipedCells.get(1);

        // Order matters: the image, money, first potion and headwear are placed against the parent
        // first, then every other item is placed against one that already has its position.
        LayoutUtil.layoutToParent(_userImage, AlignType.LEFT_CENTER,
                AlignType.LEFT_CENTER, 25.0f, 60.0f);
        LayoutUtil.layoutToParent(_userMoney, AlignType.LEFT_TOP,
                AlignType.LEFT_TOP, 17.0f, -10.0f);
        LayoutUtil.layoutToParent(potionOne, AlignType.LEFT_TOP,
                AlignType.LEFT_CENTER, 45.0f, 190.0f);

        LayoutUtil.layout(potionTwo, AlignType.LEFT_CENTER, potionOne,
                AlignType.RIGHT_CENTER, 130.0f, 0.0f);
        LayoutUtil.layoutToParent(headWare, AlignType.LEFT_TOP,
                AlignType.LEFT_CENTER, 20.0f, 117.0f);
        LayoutUtil.layout(glasses, AlignType.LEFT_CENTER, headWare,
                AlignType.RIGHT_CENTER, 180.0f, 0.0f);

        // Two columns are built with a -10 vertical offset between cells: headwear, cloth, wing on
        // one side and glasses, ring, weapon on the other.
        LayoutUtil.layout(cloth, AlignType.LEFT_TOP, headWare,
                AlignType.LEFT_BOTTOM, 0.0f, -10.0f);
        LayoutUtil.layout(ring, AlignType.LEFT_TOP, glasses,
                AlignType.LEFT_BOTTOM, 0.0f, -10.0f);

        LayoutUtil.layout(wing, AlignType.LEFT_TOP, cloth,
                AlignType.LEFT_BOTTOM, 0.0f, -10.0f);
        LayoutUtil.layout(weapon, AlignType.LEFT_TOP, ring,
                AlignType.LEFT_BOTTOM, 0.0f, -10.0f);

        LayoutUtil.layout(_userProperty, AlignType.LEFT_TOP, wing,
                AlignType.LEFT_BOTTOM, 0.0f, -5.0f);

        // The level label sits centered above the portrait, and GS is centered under the level, as
        // in `setUserInfo`.
        LayoutUtil.layout(_userLevel, AlignType.CENTER_BOTTOM, _userImage,
                AlignType.CENTER_TOP, 0.0f, -95.0f);
        LayoutUtil.layout(_userGS, AlignType.CENTER_TOP, _userLevel,
                AlignType.CENTER_BOTTOM, 0.0f, 0.0f);

        // The buff strip is bottom-aligned to the wing cell and starts at its right edge.
        LayoutUtil.layout(_userBuff, AlignType.LEFT_BOTTOM, wing,
                AlignType.RIGHT_BOTTOM, 0.0f, 0.0f);
    }
}
