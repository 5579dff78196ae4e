/*
 * Builds a guide overlay from three layers added in order: one holding a dark nine-patch, one
 * holding a black backdrop at 40% alpha, and one holding a light nine-patch. The two nine-patches
 * always receive the same size and position, so they cover one rectangle. The backdrop is sized
 * separately through resize.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.map.layer.DestroyAlphaLayer;
import com.calvitor.fa.application.map.layer.TerrainLayer;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.Layer;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.NinePatch;

import javax.microedition.khronos.opengles.GL10;

public class IndicatorView extends SceneNode
{	
	protected TerrainLayer terrainLayer = new TerrainLayer();
	protected DestroyAlphaLayer destroyAlphaLayer = new DestroyAlphaLayer();
	protected IndicatorColorLayer indicatorColorLayer = new IndicatorColorLayer();
	private SceneNode background;
	private NinePatch indicatorAlpha;
	private NinePatch indicatorColor;
	
	
	public IndicatorView()
	{
		super();
		this.addChild(destroyAlphaLayer);
		this.addChild(terrainLayer);
		this.addChild(indicatorColorLayer);
		background = new Sprite("ui/common/black");
		background.setAlpha(0.4f);
		indicatorAlpha = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/guide/dark"),0);
		// Padding of 25 on every side keeps the corners at their texture size while the middle
		// stretches to whatever size resizeIndicator sets.
		indicatorAlpha.setStretchPadding(25,25,25,25);
		indicatorAlpha.setVertexZ(3);
		indicatorColor = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/guide/light"),0);
		indicatorColor.setStretchPadding(25,25,25,25);
		destroyAlphaLayer.addChild(indicatorAlpha);
		terrainLayer.addChild(background);
		indicatorColorLayer.addChild(indicatorColor);
	}
	
	public void resizeIndicator(float w, float h)
	{
		indicatorAlpha.setWidthHeight(w,h);
		indicatorColor.setWidthHeight(w,h);
	}
	
	public void setIndicatorPosition(float x, float y)
	{
		indicatorAlpha.setPosition(x, y);
		indicatorColor.setPosition(x, y);
	}
	
	public void resize(float w, float h)
	{
		this.background.setWidthHeight(w, h);
	}
	
	/** 显示源层（源颜色，相乘后存储到缓冲区中）*/
	public class IndicatorColorLayer extends Layer
	{
		public IndicatorColorLayer()
		{
			super();
		}
		@Override
		protected void initDrawState(GL10 gl)
		{
			// All four colour channels are writable, and the alpha and depth tests are off before
			// the base layer sets its own state, so neither test drops this layer's pixels.
			gl.glColorMask(true, true, true, true);
			gl.glDisable(GL10.GL_ALPHA_TEST);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			super.initDrawState(gl);
		}
	}
}
