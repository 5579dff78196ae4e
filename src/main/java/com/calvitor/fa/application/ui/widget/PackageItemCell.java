/*
 * A package cell that shows an item's icon centred on its back view. setContent picks the icon
 * texture from the item's type, and for equipment also from its slot and the user's gender; it
 * then stores the item and shows the icon through setItem. clearContent drops the item and hides
 * the icon and quality frame again.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class PackageItemCell extends PackageBaseCell {

    /**
     * Hidden until setItem assigns a texture to it.
     */
    protected Sprite _itemIcon = new Sprite();
    protected Sprite _qualityFrame;
    protected AbstractItem _item;

    public PackageItemCell(Sprite _backView, Sprite _frontView, Sprite _highlightView) {
        super(_backView, _frontView, _highlightView);
        _itemIcon.setVisible(false);
        _qualityFrame = new Sprite();
        _qualityFrame.setVisible(false);
    }

    @Override
    protected void layoutSelf(){
        super.layoutSelf();
        LayoutUtil.layout(_itemIcon, AlignType.CENTER, _backView, AlignType.CENTER);
        LayoutUtil.layout(_qualityFrame, AlignType.CENTER, _backView, AlignType.CENTER);
    }

    /**
     * Objects that are neither BattleItem nor Equipment are ignored, so the cell keeps its current
     * item and icon.
     */
    public void setContent(AbstractItem object) {
        if(object instanceof  BattleItem){
            BattleItem battleItem = (BattleItem)object;
            Texture tex = HUB.textureManager.getTextureByName("ui/main/" + battleItem.getImageId());
            setItem(object, tex);
        }
        else if(object instanceof Equipment){
            Equipment equipment = (Equipment)object;
            Texture tex;
            // Position 1 takes the icon from the weapon folder, any other position from the
            // equipment folder.
            if(equipment.getPosition() == 1){
                // Gender 1 uses the boy icon id; any other value uses the girl icon id.
                if(UserInfo.getInstance().getGender() == 1){
                    tex = HUB.textureManager.getTextureByName("ui/weapon/icon/" + equipment.getIconIdForBoy());
                }else {
                    tex = HUB.textureManager.getTextureByName("ui/weapon/icon/" +  equipment.getIconIdForGirl());
                }
            }else {
                if(UserInfo.getInstance().getGender() == 1){
                    tex = HUB.textureManager.getTextureByName("ui/equipment/icon/" + equipment.getIconIdForBoy());
                }else {
                    tex = HUB.textureManager.getTextureByName("ui/equipment/icon/" +  equipment.getIconIdForGirl());
                }
            }
            setItem(object, tex);
        }
    }

    /**
     * The icon is resized to the texture's own size, so it is not stretched to fit the cell.
     */
    protected void setItem(AbstractItem item, Texture tex){
        _item = item;
        _itemIcon.setTexture(tex);
        _itemIcon.setWidthHeight(tex.getWidth(), tex.getHeight());
        _itemIcon.setVisible(true);
    }

    public AbstractItem getItem(){
        return _item;
    }

    /**
     * The item reference is dropped, but the last texture stays on the hidden icon until the next
     * setItem.
     */
    public void clearContent() {
        _item = null;
        _itemIcon.setVisible(false);
        _qualityFrame.setVisible(false);
    }
}
