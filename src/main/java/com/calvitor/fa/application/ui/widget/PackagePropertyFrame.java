/*
 * Draws one stat row: a fixed background bar, a caller-supplied icon sprite on its right, a title
 * text and a value text, where setText replaces both texts and lays the row out again.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class PackagePropertyFrame extends AbstractWidget
{
	public PackagePropertyFrame(Sprite frontView)
	{
		_frontView = frontView;
		_backView = new Sprite("ui/main/personal_value_3");

		_titleText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 16, false, -1));
		_valueText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 18, true, -1));
		_titleText.setText("");
		_valueText.setText("");

		// The widget takes the background sprite's size, so the bar defines the row's bounds.
		setWidthHeight(_backView.getWidth(), _backView.getHeight());
		addChildElements();
	}

	private void addChildElements()
	{
		addChild(_backView);
		addChild(_frontView);
		addChild(_titleText);
		addChild(_valueText);
	}

	public void setText(String title, String value)
	{
		_titleText.setText(title);
		_valueText.setText(value);
		layoutSelf();
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		// The icon sits at the bar's right edge inset by 3; the title's center goes 24 right of
		// the bar's left-center and the value is centered on the icon, so both move whenever text
		// width changes.
		LayoutUtil.layout(_frontView, AlignType.RIGHT_CENTER, _backView, AlignType.RIGHT_CENTER, -3, 0);
		LayoutUtil.layout(_titleText, AlignType.CENTER, _backView, AlignType.LEFT_CENTER, 24, 0);
		LayoutUtil.layout(_valueText, AlignType.CENTER, _frontView, AlignType.CENTER);
	}

	private Sprite		_frontView;
	private Sprite		_backView;
	private PlainText	_titleText;
	private PlainText	_valueText;
}
