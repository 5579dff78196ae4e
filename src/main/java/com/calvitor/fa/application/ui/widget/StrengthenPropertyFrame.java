/*
 * Shows one strengthenable property as a labelled row with two overlaid progress bars and a value
 * text. setInfo derives the next-step value and the value after all remaining steps of a 20-step
 * cap from ConfigManager, and scales both bars against the latter. clearInfo hides the bars and
 * the text but keeps the title.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.R;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class StrengthenPropertyFrame extends AbstractWidget
{
	private Sprite _bg;
	private ProgressBar _propertyBarBack;
	private ProgressBar _propertyBarFront;
	private PlainText _title;
	private PlainText _description;

	public StrengthenPropertyFrame(ProgressBar propertyBarBack, ProgressBar propertyBarFront, String propertyType)
	{
		_bg = new Sprite("ui/main/strengthen_value_bg");
		_propertyBarBack = propertyBarBack;
		_propertyBarFront = propertyBarFront;
		// Both supplied bars have their bar backgrounds hidden, so this frame's own background
		// shows behind them.
		_propertyBarBack.hideBarBg();
		_propertyBarFront.hideBarBg();
		_title = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, false, 0xFFFFFFFF));
		_title.setText(propertyType);
		_description = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 18, true, 0xFFFFFFFF));
		setWidthHeight(_bg.getWidth(), _bg.getHeight());

		addChildElements();
	}

	private void addChildElements()
	{
		addChild(_bg);
		addChild(_propertyBarBack);
		addChild(_propertyBarFront);
		addChild(_title);
		addChild(_description);
	}

	/**
	 * 设置属性值信息
	 * 
	 * @param propertyValue
	 * @param strengthenedTimes
	 */
	public void setInfo(int propertyValue, int strengthenedTimes)
	{
		// One step from the current value gives the next-step value, and 20 - strengthenedTimes
		// steps gives the top of the scale. Example: if the config returns 110 and 200 for a value
		// of 100, the text reads 100+10, the front bar fills 0.5 and the back bar 0.55.
		int afterStrengthenValue = ConfigManager.getInstance().getStrengthenValue(propertyValue, 1);
		int totalValue = ConfigManager.getInstance().getStrengthenValue(propertyValue, 20 - strengthenedTimes);
		// At the cap of 20, the text shows the value and the max string instead of a gain.
		if (strengthenedTimes == 20)
			_description.setText("" + propertyValue + " " + HUB.activity.getResources().getString(R.string.max));
		else
			_description.setText("" + propertyValue + "+" + (afterStrengthenValue - propertyValue));
		_propertyBarFront.setPercent(propertyValue * 1.0f / totalValue);
		_propertyBarBack.setPercent(afterStrengthenValue * 1.0f / totalValue);
		_propertyBarBack.setVisible(true);
		_propertyBarFront.setVisible(true);
		_description.setVisible(true);
		layoutSelf();
	}

	public void clearInfo()
	{
		// Only hides the elements; the bars keep their percentages until the next setInfo.
		_propertyBarBack.setVisible(false);
		_propertyBarFront.setVisible(false);
		_description.setVisible(false);
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		LayoutUtil.layout(_title, AlignType.CENTER, _bg, AlignType.LEFT_CENTER, 24, 0);
		// Both bars share one position, so the next-step bar shows beyond the current one.
		LayoutUtil.layout(_propertyBarBack, AlignType.LEFT_CENTER, _bg, AlignType.LEFT_CENTER, 40, 0);
		LayoutUtil.layout(_propertyBarFront, AlignType.LEFT_CENTER, _bg, AlignType.LEFT_CENTER, 40, 0);
		LayoutUtil.layout(_description, AlignType.LEFT_CENTER, _bg, AlignType.LEFT_CENTER, 60, 0);
	}

}
