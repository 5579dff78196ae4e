/*
 * Two-dimensional orthographic camera for OpenGL ES 1.x: it keeps a base view size, an eye
 * position and a zoom scale, loads matching projection and modelview matrices in apply, and
 * converts between viewport pixels and GL world coordinates. Visible size is base size divided by
 * scale, so every edge and conversion depends on setOrtho having set a nonzero size.
 */
package com.calvitor.fa.camera;

import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

public class OrthoCamera {

	private float eyeX;
	private float eyeY;
	private float scale = 1;

	private float orthoBaseWidth;
	private float orthoBaseHeight;
	

	public OrthoCamera() {
	}

	/**
	 * @param width
	 * @param height
	 */
	public void setOrtho(float width, float height) {
		this.orthoBaseWidth = width;
		this.orthoBaseHeight = height;
	}

	public void setEye(float x, float y) {
		this.eyeX = x;
		this.eyeY = y;
	}
	

	public void setEyeX(float x) {
		this.eyeX = x;
	}
	
	public void setEyeY(float y) {
		this.eyeY = y;
	}

	public float getEyeX() {
		return eyeX;
	}

	public float getEyeY() {
		return eyeY;
	}
	
	public void setScale(float s) {
		this.scale = s;
	}
	
	
	public float getScale() {
		return this.scale;
	}

	
	public void apply(GL10 gl) {
		
		// set to ortho
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Higher scale zooms in: base 800x480 at scale 2 shows 400x240 world units; a scale of 0
		// divides by zero.
		final float orthoWidth = orthoBaseWidth / scale;
		final float orthoHeight = orthoBaseHeight / scale;
		// The box is centred on the origin and the eye offset comes from the modelview below;
		// depth -5 to 5 around the eye at z=1 includes the z=0 plane.
		gl.glOrthof(-orthoWidth / 2, orthoWidth / 2, -orthoHeight / 2, orthoHeight / 2, -5, 5);

		// eye at (eyeX, eyeY, 1) looking at (eyeX, eyeY, 0)
		//   up direction : x+ to right;  y+ to up  ;  z+ to near out
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		GLU.gluLookAt(gl, eyeX, eyeY,  1, eyeX, eyeY, 0,   0, 1, 0);
	}
	
	// ---------------------------------------------------------
	
	public float getOrthoBaseWidth() {
		return orthoBaseWidth;
	}

	public float getOrthoBaseHeight() {
		return orthoBaseHeight;
	}
	
	// ---------------------------------------------------------
	
	public float getOpenglX(float viewPortX, float viewPortWidth) {
		// Example: base width 800 at scale 2 with eye x 100 gives left -100 and visible width 400;
		// viewport x 400 of 800 maps to -100 + 0.5 * 400 = 100.
		return getLeft() + viewPortX / viewPortWidth * getVisibleWidth();
	}

	public float getOpenglY(float viewPortY, float viewPortHeight) {
		// Here viewPortY counts up from the bottom edge, while getViewPortY returns a distance
		// down from the top edge.
		return getBottom() + viewPortY / viewPortHeight * getVisibleHeight();
	}

	public float getViewPortX(float openglX, float viewPortWidth) {
		return (openglX - getLeft()) / getVisibleWidth() * viewPortWidth;
	}

	public float getViewPortY(float openglY, float viewPortHeight) {
		// Example: eye y 50 with visible height 240 gives top 170; openglY 170 maps to 0, and
		// openglY -70 with viewport height 480 maps to 480.
		return (getTop() - openglY) / getVisibleHeight() * viewPortHeight;
	}
	
	// ---------------------------------------------------------

	public float getLeft() {
		return eyeX - getVisibleWidth()/2;
	}
	
	public float getRight() {
		return eyeX + getVisibleWidth()/2;
	}
	
	public float getTop() {
		return eyeY + getVisibleHeight()/2;
	}
	
	public float getBottom() {
		return eyeY - getVisibleHeight()/2;
	}

	public float getVisibleWidth() {
		return orthoBaseWidth / scale;
	}

	public float getVisibleHeight() {
		return orthoBaseHeight / scale;
	}

	
}
