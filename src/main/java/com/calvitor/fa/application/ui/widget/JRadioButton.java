/*
 * Adds a radio mark beside a toggle button. The default mark is always a child, and the pressed
 * mark is added only in the PRESSED and SELECTED states. The mark sits outside the button's left
 * or right edge depending on the style, and the widget is widened by the mark's width plus 10, so
 * a 30-wide mark beside a 100-wide button gives 140.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * @filename : JRadioButton.java
 * @description : 类如单选框的按钮
 */
public class JRadioButton extends JToggleButton
{
	/**
	 * The enum is package-private, so only code in this package can name a style to pass to
	 * setRadioStyle.
	 */
	enum	RadioStyle{
		left,
		right
	};
	
	private RadioStyle radioStyle=RadioStyle.left;
	
	/** 单选框默认状态 */
	private Sprite radioDef;

	/** 单选框点中状态 */
	private Sprite radioPas;

	/**
	 *
	 * @param defTex
	 *            默认图片
	 * @param pressedTex
	 *            按钮点下图片
	 * @param radioDefTex
	 *            单选框默认图片
	 * @param radioPassedTex
	 *            单选框点下状态图片
	 */
	public JRadioButton(String defTex, String pressedTex, String radioDefTex, String radioPassedTex)
	{
		super(defTex, pressedTex);
		/** 创建单选框默认状态和点下状态图片 */
		this.radioDef = new Sprite(radioDefTex);
		this.radioPas = new Sprite(radioPassedTex);
		/** 添加到界面 */
		this.addChild(radioDef);
		/** 设置大小 */
		setWidthHeight(radioDef.getWidth()+10+getWidth(), getHeight());
	}
	
	public void setRadioStyle(RadioStyle style){
		radioStyle=style;
		// Relayout runs at once for radioDef, and for radioPas while it is shown (PRESSED or
		// SELECTED).
		layoutSelf();
		if (state == AbstractWidget.WidgetState.PRESSED || state == AbstractWidget.WidgetState.SELECTED)
		{
			layoutRadioPassed();
		}
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		if(radioStyle==RadioStyle.left){
			// The left style puts the mark's right-centre on the widget's left-centre, so the mark
			// hangs outside the left edge; the right style mirrors this.
			LayoutUtil.layoutToParent(radioDef, AlignType.RIGHT_CENTER, AlignType.LEFT_CENTER, 0, 0);
		}else if(radioStyle==RadioStyle.right){
			LayoutUtil.layoutToParent(radioDef, AlignType.LEFT_CENTER, AlignType.RIGHT_CENTER, 0, 0);
		}
	}

	@Override
	public void switchState(AbstractWidget.WidgetState newState)
	{
		// Switching to the current state does nothing, so repeated presses on a pressed button do
		// not add children again.
		if (state != newState)
		{
			switch (state)
			{
			case DEFAULT:
				// The first switch removes what the old state added; the second adds the new
				// state's images.
				removeChild(mDefaultSprite);
				break;
			case PRESSED:
				removeChild(mPressedSprite);
				removeChild(radioPas);
				break;
			case SELECTED:
				removeChild(mPressedSprite);
				removeChild(radioPas);
				break;
			case DISABLED:
				removeChild(mDisabledSprite);
				break;
			default:
				break;
			}

			switch (newState)
			{
			case DEFAULT:
				// Backgrounds are inserted at index 0 so they come before the radio marks in the
				// child list.
				addChild(mDefaultSprite, 0);
				break;
			case PRESSED:
				addChild(mPressedSprite, 0);
				addChild(radioPas);
				// radioPas is laid out each time it is added, because it is detached in the other
				// states and a style change only lays it out while it is shown.
				layoutRadioPassed();
				break;
			case SELECTED:
				addChild(mPressedSprite, 0);
				addChild(radioPas);
				layoutRadioPassed();
				break;
			case DISABLED:
				addChild(mDisabledSprite, 0);
				break;
			default:
				break;
			}
			state = newState;
		}
	}
	

	/** 布局点中状态下的单选框 */
	private void layoutRadioPassed()
	{
		if(radioStyle==RadioStyle.left){
			LayoutUtil.layoutToParent(radioPas, AlignType.RIGHT_CENTER, AlignType.LEFT_CENTER, 0, 0);
		}else if(radioStyle==RadioStyle.right){
			LayoutUtil.layoutToParent(radioPas, AlignType.LEFT_CENTER, AlignType.RIGHT_CENTER, 0, 0);
		}
	}

	/** 设置选中状态 */
	public void pressed()
	{
		switchState(AbstractWidget.WidgetState.PRESSED);
	}
}
