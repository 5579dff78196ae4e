/*
 * Displays an item with only its icon, quality frame and stack count, without the equipped, used
 * or new markers of the grid cell; setItem fills these and clearContent hides the count again.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class PackageSellConfirmItemCell extends PackageItemCell
{
	public PackageSellConfirmItemCell()
	{
		super(new Sprite("ui/main/personal_right_2"), new Sprite("ui/main/personal_right_1"),
				new Sprite("ui/main/personal_right_highlight"));
		_num = new TextView(FontManager.getInstance().getFont("fonts/texturefont/personal_right_tab_solution_n"));
		_num.setAnchorPoint(0.5f, 0.5f);
		_num.setVisible(false);

		addChildElements();
	}

	@Override
	protected void addChildElements()
	{
		super.addChildElements();
		addChild(_itemIcon);

		addChild(_qualityFrame);
		addChild(_num);
	}

	/**
	 * Battle items with a count above one show the number; nothing here hides it, so clearContent
	 * is what hides it between items. Equipment icons shrink to 0.55, and quality 2 or 3 picks the
	 * green or purple frame sized to its texture; other qualities leave the frame as it was.
	 */
	protected void setItem(AbstractItem object, Texture texture)
	{
		super.setItem(object, texture);
		if(object instanceof BattleItem)
		{
			if(((BattleItem)object).getCount() > 1)
			{
				_num.setText(((BattleItem)object).getCount() + "");
				_num.setVisible(true);
			}
		}
		else if(object instanceof Equipment)
		{
			_itemIcon.setScale(0.55f);
		}
		if(object instanceof Equipment)
		{
			switch(((Equipment)object).getQuality())
			{
			case 2:
				Texture blueTexture = HUB.textureManager.getTextureByName("ui/main/personal_right_green");
				_qualityFrame.setTexture(blueTexture);
				_qualityFrame.setWidthHeight(blueTexture.getWidth(), blueTexture.getHeight());
				_qualityFrame.setVisible(true);
				break;
			case 3:
				Texture purpleTexture = HUB.textureManager.getTextureByName("ui/main/personal_right_purple");
				_qualityFrame.setTexture(purpleTexture);
				_qualityFrame.setWidthHeight(purpleTexture.getWidth(), purpleTexture.getHeight());
				_qualityFrame.setVisible(true);
				break;
			}
		}
		layoutSelf();
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		// The count sits at the background's bottom-right corner with an offset of (-20, 10), the
		// same spot the grid cell uses.
		LayoutUtil.layout(_num, AlignType.RIGHT_BOTTOM, _backView, AlignType.RIGHT_BOTTOM, -20, 10);
	}

	public void clearContent()
	{
		super.clearContent();
		_num.setVisible(false);
	}

	protected TextView	_num;
}
