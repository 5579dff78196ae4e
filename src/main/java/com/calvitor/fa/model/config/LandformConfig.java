/*
 * Loads two landform masks, transparent and destroy, both placed into the same world width; size
 * queries read only the transparent one.
 */
package com.calvitor.fa.model.config;

import java.io.IOException;
import java.io.InputStream;

public class LandformConfig {
	
	// 透明遮罩
	public MapModel _transparentModel;
	
	// 摧毁地表
	public MapModel _destroyModel;
	
	// 地表模型
	public LandformConfig(InputStream transparentDataFile, InputStream destroyDataFile, int mapWidth) throws IOException {
		// Both streams are parsed with the same mapWidth, so the two masks share a width but each
		// takes its height from its own file.
		_transparentModel = MapModel.getLandformFromData(transparentDataFile, mapWidth);
		_destroyModel = MapModel.getLandformFromData(destroyDataFile, mapWidth);
	}
	
	public int getWidth() {
		return _transparentModel.getWidth();
	}
	
	/**
	 * Gives the transparent file's height plus its offset; the destroy mask's height can differ.
	 */
	public int getHeight() {
		return _transparentModel.getHeight();
	}

}
