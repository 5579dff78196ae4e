/*
 * Shows one slot of the character's equipment column: a type placeholder while empty, then the
 * item icon and quality frame. It also keeps the slot's item id from when it was snapshotted
 * (_originUgid) beside the current one from getItemUgid, so hasChange tells whether the slot was
 * edited; both read as 0 while _equipedBagIndex is -1.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class PackageLeftItemCell extends PackageItemCell
{
	public PackageLeftItemCell(Sprite typeImage)
	{
		super(new Sprite("ui/main/personal_left_2"), new Sprite("ui/main/personal_left_1"),
				new Sprite("ui/main/personal_left_highlight"));
		// Must be assigned before addChildElements, which adds it as a child.
		_typeImage = typeImage;
		addChildElements();
	}

	@Override
	protected void addChildElements()
	{
		super.addChildElements();
		addChild(_typeImage);
		addChild(_itemIcon);
		addChild(_qualityFrame);
	}

	@Override
	public void clearContent()
	{
		super.clearContent();
		_typeImage.setVisible(true);
	}

	/**
	 * Icon scale depends on type: 0.64 for battle items, 0.395 for equipment, while other types
	 * keep the base cell's scale. Quality 2 takes the green frame and 3 the purple one, each
	 * resized to its texture; other qualities leave the frame untouched.
	 */
	protected void setItem(AbstractItem object, Texture texture)
	{
		super.setItem(object, texture);
		if(object instanceof BattleItem)
		{
			_itemIcon.setScale(0.64f);
		}
		else if(object instanceof Equipment)
		{
			_itemIcon.setScale(0.395f);
		}
		if(object instanceof Equipment)
		{
			switch(((Equipment)object).getQuality())
			{
			case 2:
				Texture blueTexture = HUB.textureManager.getTextureByName("ui/main/personal_left_green");
				_qualityFrame.setTexture(blueTexture);
				_qualityFrame.setWidthHeight(blueTexture.getWidth(), blueTexture.getHeight());
				_qualityFrame.setVisible(true);
				break;
			case 3:
				Texture purpleTexture = HUB.textureManager.getTextureByName("ui/main/personal_left_purple");
				_qualityFrame.setTexture(purpleTexture);
				_qualityFrame.setWidthHeight(purpleTexture.getWidth(), purpleTexture.getHeight());
				_qualityFrame.setVisible(true);
				break;
			}
		}
		// Hidden once an item shows; clearContent makes it visible again.
		_typeImage.setVisible(false);
		layoutSelf();
	}

	/**
	 * Takes the current slot id as the baseline for hasChange; an empty slot leaves the baseline
	 * as it was.
	 */
	public void updateOriginUgid()
	{
		if(_item == null)
		{
			return;
		}
		if(_item instanceof Equipment)
		{
			_originUgid = (_equipedBagIndex != -1) ? (((Equipment)_item).getUgid()) : 0;
		}
		else if(_item instanceof BattleItem)
		{
			_originUgid = (_equipedBagIndex != -1) ? (((BattleItem)_item).getUgid()) : 0;
		}
	}

	/**
	 * Selling the baseline item drops the baseline to 0, so hasChange then compares against an
	 * empty slot.
	 */
	public void sellUpdateOriginUgid(int ugid)
	{
		if(ugid == _originUgid)
		{
			_originUgid = 0;
		}
	}

	public int getOriginUgid()
	{
		return _originUgid;
	}

	public void setOriginUgid(int originUgid)
	{
		_originUgid = originUgid;
	}

	public int getEquipedBagIndex()
	{
		return _equipedBagIndex;
	}

	public void setEquipedBagIndex(int equipedBagIndex)
	{
		_equipedBagIndex = equipedBagIndex;
	}

	/**
	 * Example: ugid 42 at bag index 3 gives 42; the same item at index -1 gives 0, as does an
	 * empty slot.
	 */
	public int getItemUgid()
	{
		int ugid = 0;
		if(_item == null)
		{
			return ugid;
		}
		if(_item instanceof Equipment)
		{
			if(_equipedBagIndex != -1)
			{
				ugid = ((Equipment)_item).getUgid();
			}
		}
		else if(_item instanceof BattleItem)
		{
			if(_equipedBagIndex != -1)
			{
				ugid = ((BattleItem)_item).getUgid();
			}
		}
		return ugid;
	}

	public boolean hasChange()
	{
		return _originUgid != getItemUgid();
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		LayoutUtil.layout(_typeImage, AlignType.CENTER, _backView, AlignType.CENTER);
	}

	public static final int WEAPON = 1;
	public static final int CLOTH = 2;
	public static final int GLASSES = 3;
	public static final int WING = 4;
	public static final int HEADWARE = 5;
	public static final int RING = 6;
	public static final int POTION_ONE = 7;
	public static final int POTION_TWO = 8;

	protected int _originUgid = 0;
	/**
	 * -1 means no bag index; while it holds, both getItemUgid and updateOriginUgid yield 0.
	 */
	protected int _equipedBagIndex = -1;
	protected Sprite _typeImage;
}
