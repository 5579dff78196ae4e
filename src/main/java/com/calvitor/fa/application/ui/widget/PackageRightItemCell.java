/*
 * Shows one slot in the item grid: icon and quality frame plus an equipped flag, a used flag, a
 * stack count, a pulsing new-equipment badge and a countdown for active battle items. setItem sets
 * these from the item's state once, while update recomputes the countdown every frame from the
 * server clock and reports expiry to the package manager. clearContent hides every extra and stops
 * the badge tween.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.text.DecimalFormat;

public class PackageRightItemCell extends PackageItemCell
{
	public PackageRightItemCell()
	{
		super(new Sprite("ui/main/personal_right_2"), new Sprite("ui/main/personal_right_1"),
				new Sprite("ui/main/personal_right_highlight"));

		_equipedFlag = new Sprite("ui/main/e");
		_equipedFlag.setVisible(false);

		_usedFlag = new Sprite("ui/main/u");
		_usedFlag.setVisible(false);
		_newFlag = new Sprite("ui/main/hall_home_new75");
		_newFlag.setVisible(false);
		// Anchored at its top-right corner to match the right-top layout in layoutSelf.
		_newFlag.setAnchorPoint(1, 1);
		_num = new TextView(FontManager.getInstance().getFont("fonts/texturefont/personal_right_tab_solution_n"));
		_num.setAnchorPoint(0.5f, 0.5f);
		_num.setVisible(false);

		_potionDuration = new TextView(FontManager.getInstance().getFont("fonts/texturefont/ued_time"));
		_potionDuration.setAnchorPoint(0.5f, 0.5f);
		_potionDuration.setScale(1);
		_potionDuration.setText("");
		_potionDuration.setVisible(false);
		addChildElements();
	}

	@Override
	protected void addChildElements()
	{
		super.addChildElements();
		addChild(_itemIcon);
		addChild(_qualityFrame);
		addChild(_equipedFlag);
		addChild(_usedFlag);
		addChild(_num);
		addChild(_newFlag);
		addChild(_potionDuration);
	}

	/**
	 * Existing tweens on the badge are killed first so repeated calls don't stack animations; the
	 * scale is reset to 0.75 as the pulse's start value.
	 */
	public void showNewEquipmentHint()
	{
		HUB.tweenManager.killTarget(_newFlag);
		_newFlag.setVisible(true);
		_newFlag.setScale(0.75f);
		// Target (1, 1) pulses the scale between 0.75 and 1 forever (INFINITY,
		// yoyo).
		Tween.to(_newFlag, SceneNode.SceneNodeAccessor.SCALE_XY, 0.75f).target(1, 1).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0f)
				.start(HUB.tweenManager);
	}

	public void hideNewEquipmentHint()
	{
		// Killing the tween matters because the pulse otherwise repeats forever, even while
		// hidden.
		HUB.tweenManager.killTarget(_newFlag);
		_newFlag.setVisible(false);
	}

	@Override
	public void update(long dt)
	{
		super.update(dt);
		if(_item instanceof BattleItem)
		{
			BattleItem item = (BattleItem)_item;
			if(item.isUsed())
			{
				_potionDuration.setVisible(true);
				_usedFlag.setVisible(true);
				setItemNum(item);
				// The grey icon texture loads once per item; the flag stops a reload each frame
				// and is reset in clearContent.
				if(item.getCount() == 0 && !_isItemIconGray)
				{
					_itemIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/" + item.getImageId() + "none"));
					_isItemIconGray = true;
				}

				// Whole seconds since last use by the server clock; e.g. a recorded 300 seconds
				// with a use 65000 ms ago leaves 235, shown as "03:55".
				long leftTime = (RpcClient.getInstance().getCurrTimeMillis() - item.getLastUseSystemTime()) / 1000;
				int remainSeconds = (int)(item.getLastRecordRemainTime() - leftTime);
				if(remainSeconds <= 0)
				{
					// On expiry the package manager is told the buff ended, and a used-up stack
					// empties the cell.
					ClientDataManager.getInstance().getPackageManager().buffItemTimeOver(item);
					if(item.getCount() == 0)
					{
						clearContent();
					}
				}
				int minute = remainSeconds / 60;
				int second = remainSeconds % 60;
				String remainTime = getFormatTime(minute) + ":" + getFormatTime(second);
				_potionDuration.setText(remainTime);
			}
			else
			{
				_potionDuration.setVisible(false);
				_usedFlag.setVisible(false);
			}
		}

	}

	/**
	 * Pads values under 10 to two digits (5 gives "05"), caps anything above 9999 at "9999" and
	 * prints the rest as is.
	 */
	private String getFormatTime(int time)
	{
		String text;
		DecimalFormat df = new DecimalFormat("00");
		if(time < 10)
		{
			text = df.format(time);
		}
		else if(time > 9999)
		{
			text = "9999";
		}
		else
		{
			text = time + "";
		}
		return text;
	}

	/**
	 * Battle items keep the base icon scale and show their count; equipment shrinks its icon to
	 * 0.55, shows or hides the new badge and takes a green frame for quality 2 or purple for 3.
	 * The equipped flag follows the item's isEquiped for both types, and other item types change
	 * none of the extras.
	 */
	public void setItem(AbstractItem object, final Texture texture)
	{
		super.setItem(object, texture);
		if(object instanceof BattleItem)
		{
			if(((BattleItem)object).isEquiped())
			{
				_equipedFlag.setVisible(true);
			}
			else
			{
				_equipedFlag.setVisible(false);
			}
			setItemNum(object);
		}
		else if(object instanceof Equipment)
		{
			_itemIcon.setScale(0.55f);
			if(((Equipment)object).isEquiped())
			{
				_equipedFlag.setVisible(true);
			}
			else
			{
				_equipedFlag.setVisible(false);
			}
			if(((Equipment)object).isNew())
			{
				showNewEquipmentHint();
			}
			else
			{
				hideNewEquipmentHint();
			}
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

	/**
	 * Casts to BattleItem, so callers must pass one; the count shows only for stacks above one.
	 */
	public void setItemNum(AbstractItem object)
	{
		if(((BattleItem)object).getCount() > 1)
		{
			_num.setText(((BattleItem)object).getCount() + "");
			_num.setVisible(true);
		}
		else
		{
			_num.setVisible(false);
		}
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		LayoutUtil.layout(_potionDuration, AlignType.CENTER, _backView, AlignType.CENTER, 0, -7);
		LayoutUtil.layout(_equipedFlag, AlignType.RIGHT_TOP, _backView, AlignType.RIGHT_TOP, -10, 0);
		// The used flag shares the equipped flag's corner, so the two overlap when both are
		// visible.
		LayoutUtil.layout(_usedFlag, AlignType.RIGHT_TOP, _backView, AlignType.RIGHT_TOP, -10, 0);
		LayoutUtil.layout(_num, AlignType.RIGHT_BOTTOM, _backView, AlignType.RIGHT_BOTTOM, -20, 10);
		LayoutUtil.layoutToParent(_newFlag, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP);
	}

	@Override
	public void clearContent()
	{
		super.clearContent();
		_equipedFlag.setVisible(false);
		_usedFlag.setVisible(false);
		_num.setVisible(false);
		_potionDuration.setVisible(false);
		hideNewEquipmentHint();
		_isItemIconGray = false;
	}

	/**
	 * Only toggles the flag; the item's own equipped state is not changed here.
	 */
	public void Equip()
	{
		_equipedFlag.setVisible(true);
	}

	public void unEquip()
	{
		_equipedFlag.setVisible(false);
	}

	protected boolean	_isItemIconGray		= false;
	protected Sprite	_equipedFlag;
	protected Sprite	_usedFlag;
	protected Sprite	_newFlag;
	protected TextView	_num;
	protected TextView	_potionDuration;
}
