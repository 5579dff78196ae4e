/*
 * Holds a fixed number of radio buttons and keeps one pressed through its touch handling: touching
 * any of them presses it and returns the rest to DEFAULT. The first button created starts pressed.
 * The group only builds the buttons; callers must add them to a parent.
 */
package com.calvitor.fa.application.ui.widget;

import android.util.Log;

import com.calvitor.fa.ui.AbstractWidget;

/**
 * @filename : JRadioButtonGroup.java
 * @description : radiobutton组
 */
public class JRadioButtonGroup {
	/** 默认被选中的item */
	private final int DEFAULT_SELECT_ITEM = 0;
	/** 单选框数组 */
	private JRadioButton[] jRadioButtons;
	/** 当前单选框初始化的个数 */
	private int radioCount;
	/** 被选中的item */
	private int clickItem;

	/**
	 * @param size
	 *            : radiobutton个数
	 */
	public JRadioButtonGroup(int size) {
		jRadioButtons = new JRadioButton[size];
	}

	/**
	 * 获取单选框
	 */
	public JRadioButton[] getjRadioButtons() {
		// Slots not yet filled by initRadioButton are null.
		return jRadioButtons;
	}

	/**
	 * 初始化RadioButton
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
	public void initRadioButton(String defTex, String pressedTex, String radioDefTex, String radioPassedTex) {
		// Each call fills the next free slot. Once all slots are filled, further calls only log an
		// error.
		if (radioCount < jRadioButtons.length) {
			jRadioButtons[radioCount] = new JRadioButton(defTex, pressedTex, radioDefTex, radioPassedTex);
			/** 添加事件回调 */
			jRadioButtons[radioCount].addOnTouchListener(new AbstractWidget.BaseTouchListener() {
					
				@Override
				public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
					reflashGroupButtons(widget);
					return true;
				}
					
				@Override
				public boolean onTouchMoveOut(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
					reflashGroupButtons(widget);
					return true;
				}

				@Override
				public boolean onTouchUpInside(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
					reflashGroupButtons(widget);
					return true;
				}
			});
			
			if (radioCount == DEFAULT_SELECT_ITEM)
				jRadioButtons[radioCount].pressed();
			/** 引用数+1 */
			radioCount++;
		}
		else
		{
			Log.e("JRadioButtonGroup", "初始化RadioButton越界");
		}
	}

	/**
	 * 刷新ToggleButton的状态
	 * 
	 * @param widget
	 *            需要选中的控件，此控件不能再被选中
	 */
	public void reflashGroupButtons(AbstractWidget widget) {
		// This walks every slot that has been initialized so far.
		for (int i = 0; i < radioCount; i++) {
			// A widget that is not in the group returns every button to DEFAULT and leaves
			// clickItem unchanged.
			if (widget == jRadioButtons[i]) {
				jRadioButtons[i].switchState(AbstractWidget.WidgetState.PRESSED);
				/** 记录点击item */
				clickItem = i;
			} else {
				jRadioButtons[i].switchState(AbstractWidget.WidgetState.DEFAULT);
			}
		}
	}

	/**
	 * 获取被选中的item
	 * 
	 * @return 被选中的
	 */
	public int getClickedItem() {
		// The result is one-based: index 0 returns 1. Before any touch it also returns 1, which
		// matches the button pressed at creation.
		return clickItem + 1;
	}
}
