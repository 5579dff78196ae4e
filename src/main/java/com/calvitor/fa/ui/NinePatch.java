/*
 * Base for nine-patch nodes. centerRect marks, in texture pixels, the part of the texture that
 * stretches, and the paddings around it are the fixed corners. The setStretch methods only update
 * centerRect. The mesh is rebuilt by rebind, which subclasses implement and setWidthHeight calls
 * after each resize.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.texture.Texture;

public abstract class NinePatch extends SceneNode {
	
	public static final int STRETCH_ALL = 0;
	public static final int STRETCH_HEIGHT = 1;
	public static final int STRETCH_WIDTH = 2;
	
	protected Rectangle centerRect = new Rectangle();
	
	public NinePatch(Texture t) {
		// init runs before bindTexture and before the subclass's own field initializers.
		init();
		bindTexture(t);
	}
	
	protected void bindTexture(Texture t) {
		// Goes straight to the superclass's setWidthHeight, so rebind is not called here while
		// subclass fields are still uninitialized.
		super.setWidthHeight(t.getWidth(), t.getHeight());
		this.setTexture(t);
		// Until a stretch is set, the center is the whole texture and every padding is zero.
		centerRect.set(0, 0, t.getWidth(), t.getHeight());
	}
	
	public static NinePatch create9P(Texture t) {
		return new General9patch(t);
	}
	
	public static NinePatch create9P(Texture t, int type) {
		NinePatch np;
		// STRETCH_HEIGHT and STRETCH_WIDTH map to Sweep9patch with false and true; any other value
		// gives a General9patch.
		switch(type) {
			case STRETCH_HEIGHT :
				np = new Sweep9patch(t, false);
				break;
			case STRETCH_WIDTH:
				np = new Sweep9patch(t, true);
				break;
			default:
				np = new General9patch(t);
				break;
		}
		return np;
	}
	
	public void setStretch(float x, float y, float sw, float sh) {
		centerRect.set(x, y, sw, sh);
	}
	
	public void setStretch(float sw, float sh) {
		// Centers the stretch area: a 30×20 texture with sw 10 and sh 4 gives x 10 and y 8.
		float x = (getTexture().getWidth() - sw)/2;
		float y = (getTexture().getHeight() - sh)/2;
		centerRect.set(x, y, sw, sh);
	}
	
	public void setStretchPadding(float leftPadding, float topPadding, float rightPadding, float bottomPadding) {
		// Paddings become the center's corners; for example, 10 on all sides of a 30×30 texture
		// gives the rect from (10,10) to (20,20).
		centerRect.setFromVertices(leftPadding, bottomPadding, getTexture().getWidth()-rightPadding, getTexture().getHeight()-topPadding);
	}
	
	public void setStretchPadding(float px, float py) {
		this.setStretchPadding(px, py, px, py);
	}
	
	public void setStretchPadding(float p) {
		this.setStretchPadding(p, p, p, p);
	}
	
	public Rectangle getCenterRect() {
		return centerRect;
	}
	
	public float getOriginalWidth() {
		return getTexture().getWidth();
	}
	
	public float getMinWidth() {
		return getOriginalWidth();
	}
	
	public float getOriginalHeight() {
		return getTexture().getHeight();
	}
	
	public float getMinHeight() {
		return getOriginalHeight();
	}
	
	public float getLeftPadding() {
		return centerRect.getLeft();
	}
	
	public float getRightPadding() {
		return getOriginalWidth() - centerRect.getRight();
	}
	
	public float getBottomPadding() {
		return centerRect.getBottom();
	}
	
	public float getTopPadding() {
		return getOriginalHeight() - centerRect.getTop();
	}
	
	@Override
	public void setWidthHeight(float w, float h) {
		super.setWidthHeight(w, h);
		rebind();
	}
	
	// -- abstract methods
	protected abstract void init();
	protected abstract void rebind();
	
}
