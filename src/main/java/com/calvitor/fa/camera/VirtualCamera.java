/*
 * Camera state without GL calls: eye position, zoom scale and base view size, from which it
 * derives visible edges and a visible rectangle the same way OrthoCamera does. setOrtho also
 * records how wide this view is relative to a parent view, which getCombinedScale folds into the
 * zoom; HUB registers a tween accessor so these values can be animated.
 */
package com.calvitor.fa.camera;

import com.calvitor.fa.math.Rectangle;

public class VirtualCamera {

	private float eyeX;
	private float eyeY;
	private float scale = 1;

	private float baseOrthoWidth;
	private float baseOrthoHeight;

	/**
	 * Own base width over the parent's, replaced by every setOrtho call; it is public, so callers
	 * can also set it directly.
	 */
	public float baseScale = 1;

	public VirtualCamera() {
	}

	public void setEye(float x, float y) {
		this.eyeX = x;
		this.eyeY = y;
	}

	public float getEyeX() {
		return eyeX;
	}

	public float getEyeY() {
		return eyeY;
	}

	public void setEyeX(float x) {
		this.eyeX = x;
	}

	public void setEyeY(float y) {
		this.eyeY = y;
	}

	public float getScale() {
		return scale;
	}
	
	public void setScale(float s) {
		this.scale = s;
	}

	public float getCombinedScale() {
		// Example: a 400-wide view inside an 800-wide parent has baseScale 0.5, so scale 1 gives
		// combined scale 2.
		return scale / baseScale;
	}

	/**
	 * @param orthoWidth
	 * @param orthoHeight
	 * @param parentOrthWidth
	 * @param parentOrthHeight
	 */
	public void setOrtho(float orthoWidth, float orthoHeight, float parentOrthWidth, float parentOrthHeight) {
		this.baseOrthoWidth = orthoWidth;
		this.baseOrthoHeight = orthoHeight;
		// Only widths are compared, so heights do not affect baseScale; a zero parent width
		// divides by zero.
		this.baseScale = baseOrthoWidth / parentOrthWidth;
	}

	public float getOrthoBaseWidth() {
		return baseOrthoWidth;
	}

	public float getOrthoBaseHeight() {
		return baseOrthoHeight;
	}

	public float getLeft() {
		return eyeX - getVisibleWidth() / 2;
	}

	public float getRight() {
		return eyeX + getVisibleWidth() / 2;
	}

	public float getTop() {
		return eyeY + getVisibleHeight() / 2;
	}

	public float getBottom() {
		return eyeY - getVisibleHeight() / 2;
	}

	public Rectangle getVisableRect(Rectangle result) {

		// Fills and returns the caller's rectangle instead of allocating one, using the edges for
		// the current eye and scale.
		result.setFromVertices(getLeft(), getBottom(), getRight(), getTop());
		return result;
	}

	public float getVisibleWidth() {
		return baseOrthoWidth / scale;
	}

	public float getVisibleHeight() {
		return baseOrthoHeight / scale;
	}

}
