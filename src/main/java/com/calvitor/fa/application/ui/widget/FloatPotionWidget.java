/*
 * Builds a small floating indicator that pairs a potion icon with a count text whose font depends
 * on the combat text type. The widget is sized to hold both side by side and is anchored at its
 * bottom centre.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 漂浮的药水提示控件
 */
public class FloatPotionWidget extends AbstractWidget
{
	/** 药水类型 */
	private Sprite potionType;
	/** 药水数量 */
	private TextView potionText;
	
	public FloatPotionWidget(String potionTypeTex, FloatingCombatTextManager.CombatTextType type, String text)
	{
		this.potionType = new Sprite(potionTypeTex);
		// Only AddBlood and AddPow choose a font, so the constructor expects one of these two
		// types.
		if (type == FloatingCombatTextManager.CombatTextType.AddBlood)
			this.potionText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/" + "font_bloon"));
		else if (type == FloatingCombatTextManager.CombatTextType.AddPow)
		    this.potionText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/" + "font_pow"));
		this.potionText.setText(text, true);
		/** 添加到列表中 */
		this.addChild(potionText);
		this.addChild(potionType);
		// Sizing must follow setText so that the text width reflects the string. For example, an
		// icon 40 wide and a text 30 wide give a widget 70 wide, as tall as the icon.
		this.setWidthHeight(potionType.getWidth() + potionText.getWidth(), potionType.getHeight());
		/** 布局 */
		LayoutUtil.layout(potionText, AlignType.LEFT_BOTTOM, potionType, AlignType.RIGHT_BOTTOM, 0, 0);
		this.setAnchorPoint(0.5f, 0f);
	}
}
