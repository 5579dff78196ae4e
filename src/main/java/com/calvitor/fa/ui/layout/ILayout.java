/*
 * Declares two operations: arrange the contents, and resize them when state changes.
 */
package com.calvitor.fa.ui.layout;

public interface ILayout {

	void layout();

	/**
	 * 当需调节大小位置时状态改变调用
	 */
	void resize();
}
