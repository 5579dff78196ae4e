/*
 * Shows a corner badge: a background image with a centred label rotated 45 degrees. setDiscount
 * and setExtra both display 100 minus the given rate as a percentage, followed by "off" or "extra"
 * on a second line. For example, a rate of 80 gives "20%\n     off". Each method then places the
 * label against the background with its own small offset.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class DiscountFlag extends AbstractWidget {
	
	/**
	 * The background is pinned to the widget's top-right corner, and the widget takes the
	 * background's size.
	 */
	private Sprite _discountBg = new Sprite("ui/main/discount");
	private PlainText _discountText;

	public DiscountFlag() {
		_discountText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 16, false, 0xFFFFFFFF));
		// The centre anchor makes the 45-degree rotation turn the label about its middle, so
		// CENTER alignment still works.
		_discountText.setAnchorPoint(0.5f, 0.5f);
		_discountText.setText("");
		_discountText.setRotation(45);
		addChild(_discountBg);
		addChild(_discountText);
		setWidthHeight(_discountBg.getWidth(), _discountBg.getHeight());
	}

	/**
	 * discountRate is the percentage kept, not the percentage taken off.
	 */
	public void setDiscount(int discountRate) {
		_discountBg.setVisible(true);
		_discountText.setVisible(true);
		_discountText.setText(100 - discountRate + "%\n     off");
		LayoutUtil.layout(_discountText, AlignType.CENTER, _discountBg,
				AlignType.CENTER, 14, 15);
	}
	
	public void setExtra(int discountRate) {
		_discountBg.setVisible(true);
		_discountText.setVisible(true);
		_discountText.setText(100 - discountRate + "%\n extra");
		LayoutUtil.layout(_discountText, AlignType.CENTER, _discountBg,
				AlignType.CENTER, 15, 13);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(_discountBg, AlignType.RIGHT_TOP,
				AlignType.RIGHT_TOP);
		// The label is re-centred here with offsets (14, 15), the same as setDiscount.
		LayoutUtil.layout(_discountText, AlignType.CENTER, _discountBg,
				AlignType.CENTER, 14, 15);
	}
}
