/*
 * Decides whether a point falls on a transparent cell of a packed alpha grid that holds one bit
 * per cell. The point is mapped to a row-major cell index, and that index to a byte and a bit.
 */
package com.calvitor.fa.application.util;

import com.calvitor.fa.model.config.AlphaBitsData;

public class AlphaBitsTestUtil {
	
	/**
	 * Single-bit masks. They are indexed as 7 - site, so cell 0 of each byte is the highest bit.
	 */
	private static byte[] bits = {1, 2, 4, 8, 16, 32, 64, (byte) 0x80};

	/**
	 * 根据透明位图进行透明点检测
	 * @param x 需要检测的点的x坐标
	 * @param y 需要检测的点的y坐标
	 * @param alphaBitData 透明位图
	 * @param imageOriginalWidth 原图的宽度，由于存在图片缩小的现象，所以需要此值，判断当前点落在透明位图的那个网格上
	 * @return 是否是透明点
	 */
	public static boolean isTransparent(float x, float y, AlphaBitsData alphaBitData, int imageOriginalWidth) {
		boolean isTransparent = false;
		// With no alpha data every point counts as not transparent.
		if (alphaBitData == null) {
			return isTransparent;
		}
		
		int xClick = (int) x;
		int yClick = (int) y;
		
		int xWhich = xClick / alphaBitData.alphaGridSize;
		int yWhich = yClick / alphaBitData.alphaGridSize;
		
		// Example: gridSize 4, width 10 and point (9,5) give column 2, row 1, 3 cells per row,
		// cell 5, byte 0 and mask bits[2] = 4.
		int widthGridNumber = (int) Math.ceil((double) imageOriginalWidth / alphaBitData.alphaGridSize);
		
		int which = yWhich * widthGridNumber + xWhich;
		
		int alphaBitPosition = which / 8; // 相当于 (n/2^3)
		int alphaBitSite = which % 8; // 相当于 (n&(2^3-1))计算机会转换成二进制的计算
		
		// Cells past the end of the array count as not transparent.
		if (alphaBitPosition >= 0 && alphaBitPosition < alphaBitData.alphaBits.length) {
			isTransparent = (alphaBitData.alphaBits[alphaBitPosition]&(bits[7-alphaBitSite])) != 0;
		}
		
		return isTransparent;
	}
	
	
}
