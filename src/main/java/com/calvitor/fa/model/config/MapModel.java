/*
 * Builds width-by-height bit masks from binary streams and holds them. Both factories read ints
 * through ReadCommon and then a packed byte array. They test each source pixel with
 * AlphaBitsTestUtil.isTransparent and set a mask bit wherever it returns true. getMapModelFromData
 * keeps the size given in the stream. getLandformFromData widens the mask to the world width and
 * shifts columns by an offset.
 */
package com.calvitor.fa.model.config;

import com.calvitor.fa.application.util.AlphaBitsTestUtil;
import com.calvitor.fa.util.ReadCommon;
import com.calvitor.fa.util.TwoDimensionBitSet;

import java.io.IOException;
import java.io.InputStream;

public class MapModel {
	
	private int _width;
	
	private int _height;
	
	protected TwoDimensionBitSet _transparentSet;
	
	public MapModel(int width, int height) {
		_width = width;
		_height = height;
		_transparentSet = new TwoDimensionBitSet(width, height);
	}
	
	// 设置所有透明的，不透明的可以直接new
	public void setNotTransparent(int x, int y) {
	    // Passes y first and x second to the bit set, so callers give column then row here.
	    _transparentSet.set(y, x);
	}
	
	public TwoDimensionBitSet getTransparentSet() {
		return _transparentSet;
	}
	
	/**
	 * Replaces the mask object itself; width and height are not updated to match it.
	 */
	public void setTransparentSet(TwoDimensionBitSet transparentSet) {
		_transparentSet = transparentSet;
	}
	
	public int getWidth() {
		return _width;
	}
	
	public int getHeight() {
		return _height;
	}
	
	/**
	 * Stream layout: width, height, grid size, byte count, then that many packed bytes. Returns
	 * null for a null stream and closes the stream when done, so the caller cannot reuse it.
	 */
	public static MapModel getMapModelFromData(InputStream mapDataStream) throws IOException {
		if (mapDataStream == null) {
			return null;
		}
		
		int mapWidth = ReadCommon.readInt(mapDataStream);
		int mapHeight = ReadCommon.readInt(mapDataStream);
		int alphaGridSize = ReadCommon.readInt(mapDataStream);
		int byteLen = ReadCommon.readInt(mapDataStream);
		
		AlphaBitsData abd = new AlphaBitsData();
		abd.alphaGridSize = alphaGridSize;
		abd.alphaBits = new byte[byteLen];
		
		// 读取字节码位数组
		mapDataStream.read(abd.alphaBits, 0, byteLen);		
		// Closing here makes this method the owner of the stream once it is called.
		mapDataStream.close();
		
		MapModel mm = new MapModel(mapWidth, mapHeight);
		// 恢复透明点遮罩
		for (int i = 0; i < mapHeight; i++) {
			for (int j = 0; j < mapWidth; j++) {
				// The source width is passed along with column j and row i.
				if (AlphaBitsTestUtil.isTransparent(j, i, abd, mapWidth)) {
					mm.setNotTransparent(j, i);
				}
			}
		}
		return mm;
	}
	
	// 直接由城墙和地表读取来创建的，不需要考虑
	public static MapModel getLandformFromData(InputStream dataFile, int worldWidth) throws IOException {
		if (dataFile == null) {
			return null;
		}
		
		int tWidth = ReadCommon.readInt(dataFile);
		int tHeight = ReadCommon.readInt(dataFile);
		
		int xOffset = ReadCommon.readInt(dataFile);
		int yOffset = ReadCommon.readInt(dataFile);
		
		int alphaGridSize = ReadCommon.readInt(dataFile);
		int byteLen = ReadCommon.readInt(dataFile);
		
		AlphaBitsData abd = new AlphaBitsData();
		abd.alphaGridSize = alphaGridSize;
		abd.alphaBits = new byte[byteLen];
		
		// 读取字节码位数组
		dataFile.read(abd.alphaBits, 0, byteLen);
		
		// 地表的宽度由世界宽度来定，高度则是模型高度+偏移量yOffset
		MapModel mm = new MapModel(worldWidth, tHeight + yOffset);
		
		// 恢复透明点遮罩
		for (int i = 0; i < tHeight; i++) {
			for (int j = 0; j < tWidth; j++) {
				if (AlphaBitsTestUtil.isTransparent(j, i, abd, tWidth)) {
					// Example: tWidth 4, tHeight 3, xOffset 10, yOffset 5 and worldWidth 100 give
					// a 100 by 8 mask, and source pixel (2, 1) sets column 12, row 1.
					mm.setNotTransparent(j + xOffset, i);
				}
			}
		}
		return mm;
	}
}
