/*
 * Wraps a LandformConfig built from two image streams and exposes the terrain as a bit set for hit
 * tests and crater cutting. Game y grows upward while bit-set rows grow downward, so every y goes
 * through transY first, and x is truncated to int. destroy combines the terrain with the crater's
 * set at the crater offset using and, then, if a destroy set exists, merges it back in with or.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.config.LandformConfig;
import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.util.TwoDimensionBitSet;

import java.io.IOException;
import java.io.InputStream;

public class Landform {
	
	public LandformConfig _landform;

	public Landform(InputStream transparentStream, InputStream destroyStream, int worldWidth) throws IOException{
		_landform = new LandformConfig(transparentStream, destroyStream, worldWidth);
	}
	
	public boolean intersects(MapModel mapModel, float x, float y){
		int setY = transY(y, getHeight());          
		return getTransparentSet().intersects(mapModel.getTransparentSet(), setY, (int)x);    
	}
	
	public void destroy(MapModel mapModel, float x, float y) {
		int setY = transY(y, getHeight());  
		getTransparentSet().and(mapModel.getTransparentSet(), setY, (int)x);
		if (getDestroySet() != null){
			getTransparentSet().or(getDestroySet());
		}
	}
	
	/**
	 * Flips y into a row index: with height 600, y 0 maps to row 599 and y 599 to row 0.
	 */
	public static int transY(float y, int height){
		return height - 1 - (int)y;
	}
	
	public int getWidth(){
		return _landform.getWidth();
	}
	
	public int getHeight(){
		return _landform.getHeight();
	}
	
	public TwoDimensionBitSet getTransparentSet(){
		return _landform._transparentModel.getTransparentSet();
	}
	
	public void setTransparentSet(TwoDimensionBitSet transparentSet){
		_landform._transparentModel.setTransparentSet(transparentSet);
	}
	
	public boolean contains(float x, float y) {
		float f = transY(y, getHeight());
		return _landform._transparentModel.getTransparentSet().contains((int)x, (int)f);
	}

	public TwoDimensionBitSet getDestroySet() {
		return (_landform._destroyModel == null) ? null : _landform._destroyModel.getTransparentSet();
	}
	
	/**
	 * Both branches compute the same layout. Odd orders count in from x 0 and even ones back from
	 * 1600, in 200-px steps, all at y 300: order 1 gives 200, order 2 gives 1400, order 3 gives
	 * 400.
	 */
	public static Vector2f getPlayerInitPositionByMapId(int mapId, int playerOrder){
		int x = 0;
		int y = 300;
		Vector2f position = null;
		switch (mapId){
		case 1:
			{
				x = playerOrder % 2 == 1 ? 0 : 1600;
				int dx = (playerOrder + 1) / 2 * 200;
				int zx = playerOrder % 2 == 1 ? 1 : -1;
				x = x + zx * dx;
				position = new Vector2f(x, y);
			}
			break;	
		default:
			{
				x = playerOrder % 2 == 1 ? 0 : 1600;	
				int dx = (playerOrder + 1) / 2 * 200;
				int zx = playerOrder % 2 == 1 ? 1 : -1;
				x = x + zx * dx;
				position = new Vector2f(x, y);
			}
			
			break;
		}
		
		return position;
	}
	
}
