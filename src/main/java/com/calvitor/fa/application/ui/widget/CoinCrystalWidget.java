/*
 * Shows a badge image, given by path, with a bold 16-point white label placed 40 units in from the
 * image's left edge and centred on it vertically. The widget takes the image's size. setText
 * changes only the label's string and does not lay the widget out again.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class CoinCrystalWidget extends AbstractWidget{
	private Sprite bg;
	private PlainText text;
	public CoinCrystalWidget(String imgPath) {
		bg = new Sprite(imgPath);
		text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, 0xFFFFFFFF));
		addChild(bg);
		addChild(text);
		setWidthHeight(bg.getWidth(), bg.getHeight());
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		// The 40-unit offset keeps the label clear of the image's left part; a longer label grows
		// to the right past the image's width.
		LayoutUtil.layout(text, AlignType.LEFT_CENTER, bg, AlignType.LEFT_CENTER, 40, 0);
	}
	
	public void setText(String str){
		text.setText(str);
	}

}
