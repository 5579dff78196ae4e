package com.calvitor.fa.base;

/**
 * Graphics class 定义通用 图形抽象类 Graphic系统 基类
 */
public interface IGraphics {
	/**
	 * @return the width of the client area in pixels.
	 */
	public int getWidth();

	/**
	 * @return the height of the client area in pixels.
	 */
	public int getHeight();

}
