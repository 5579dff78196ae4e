/*
 * Draws a nine-patch texture that stretches along one axis only, as three quads: two fixed caps
 * and a stretched middle. init builds the entity for three quads, and rebind refills it from the
 * current size, the paddings and centerRect. setHorizontal calls rebind only when the axis
 * actually flips. setWidthHeight keeps the cross axis at the texture's original size and clamps
 * the stretched axis to at least the two paddings.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.QuadFiller;
import com.calvitor.fa.scene.flat.SimpleEntity;
import com.calvitor.fa.texture.Texture;

/**

 * 支持水平或者垂直
 * 
 */
public class Sweep9patch extends NinePatch {
	private boolean _horizontal = true;

	public Sweep9patch(Texture t, boolean horizontal) {
		super(t);

		_horizontal = horizontal;
	}

	public Sweep9patch(Texture t) {
		this(t, true);
	}

	public void setHorizontal(boolean h) {
		if (h == !_horizontal) {
			_horizontal = h;
			rebind();
		}
	}

	/**
	 * In horizontal mode the minimum width is the room needed for the two caps. For example,
	 * paddings of 10 and 12 give a minimum width of 22.
	 */
	public float getMinWidth() {
		return _horizontal ? getLeftPadding() + getRightPadding()
				: super.getMinWidth();
	}

	public float getMinHeight() {
		return _horizontal ? super.getMinHeight() : getBottomPadding()
				+ getTopPadding();
	}

	@Override
	protected void init() {
		SimpleEntity entity = QuadFiller.getInstance()
				.getTextureEntity(3, null);
		entity.setTexture(getTexture());
		setEntity(entity);
	}

	@Override
	protected void rebind() {
		getEntity().postionZero();

		Vector2f vlb = Vector2f.getTemp();
		Vector2f vrt = Vector2f.getTemp();
		Vector2f tlb = Vector2f.getTemp();
		Vector2f trt = Vector2f.getTemp();

		// Example, horizontal mode: original width 30, centerRect from 10 to 20, right padding 10
		// and width 100. The screen spans are 0-10, 10-90 and 90-100, mapped to texture spans
		// 0-10, 10-20 and 20-30, so only the middle quad stretches.
		if (_horizontal) {
			vlb.set(0, 0);
			vrt.set(centerRect.getLeft(), getHeight());
			tlb.set(0, 0);
			trt.set(centerRect.getLeft(), getOriginalHeight());
			QuadFiller.getInstance().addOriginalQuad(vlb, vrt, tlb, trt,
					getTexture(), getEntity());

			vlb.set(centerRect.getLeft(), 0);
			vrt.set(getWidth() - getRightPadding(), getHeight());
			tlb.set(centerRect.getLeft(), 0);
			trt.set(centerRect.getRight(), getOriginalHeight());
			QuadFiller.getInstance().addOriginalQuad(vlb, vrt, tlb, trt,
					getTexture(), getEntity());

			vlb.set(getWidth() - getRightPadding(), 0);
			vrt.set(getWidth(), getHeight());
			tlb.set(centerRect.getRight(), 0);
			trt.set(getOriginalWidth(), getOriginalHeight());
			QuadFiller.getInstance().addOriginalQuad(vlb, vrt, tlb, trt,
					getTexture(), getEntity());
		} else {
			vlb.set(0, 0);
			vrt.set(getWidth(), getBottomPadding());
			tlb.set(0, 0);
			trt.set(getOriginalWidth(), getBottomPadding());
			QuadFiller.getInstance().addOriginalQuad(vlb, vrt, tlb, trt,
					getTexture(), getEntity());

			vlb.set(0, getBottomPadding());
			vrt.set(getWidth(), getHeight() - getTopPadding());
			tlb.set(0, getBottomPadding());
			trt.set(getOriginalWidth(), centerRect.getTop());
			QuadFiller.getInstance().addOriginalQuad(vlb, vrt, tlb, trt,
					getTexture(), getEntity());

			vlb.set(0, getHeight() - getTopPadding());
			vrt.set(getWidth(), getHeight());
			tlb.set(0, centerRect.getTop());
			trt.set(getOriginalWidth(), getOriginalHeight());
			QuadFiller.getInstance().addOriginalQuad(vlb, vrt, tlb, trt,
					getTexture(), getEntity());
		}

		Vector2f.releaseTemp(vlb);
		Vector2f.releaseTemp(vrt);
		Vector2f.releaseTemp(tlb);
		Vector2f.releaseTemp(trt);

		getEntity().postionZero();
	}

	public void setWidthHeight(float w, float h) {
		// The change check compares the requested size before clamping. For example, in horizontal
		// mode with a minimum width of 22, a request of (5, 80) becomes (22, original height).
		if (w != _width || h != _height) {
			if (_horizontal) {
				h = getOriginalHeight();
				if (w < getMinWidth()) {
					w = getMinWidth();
				}
			} else {
				w = getOriginalWidth();
				if (h < getMinHeight()) {
					h = getMinHeight();
				}
			}

			super.setWidthHeight(w, h);
		}
	}
}
