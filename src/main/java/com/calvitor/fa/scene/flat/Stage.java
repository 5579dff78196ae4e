/*
 * Root scene node that owns a viewport rectangle and an orthographic camera. draw sets the GL
 * viewport, applies the camera, then draws itself and its children between state setup and
 * restore. Touch input is converted from screen pixels to world coordinates and handed to hooks
 * that subclasses override; both return false by default. The convert methods map world positions
 * back to viewport pixels.
 */
package com.calvitor.fa.scene.flat;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.camera.OrthoCamera;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.message.GameMessage;

import javax.microedition.khronos.opengles.GL10;

public class Stage extends SceneNode {
	protected OrthoCamera camera;
	protected Rectangle viewPort;
	
	public Stage() {
		viewPort = new Rectangle(0, 0, HUB.graphics.getWidth(), HUB.graphics.getHeight());
		camera = new OrthoCamera();
	}
	
	public void setViewPort(float x, float y, float width, float height) {
		viewPort.set(x, y, width, height);
	}
	
	public OrthoCamera getCamera() {
		return camera;
	}
	
	public void onResize() {
		viewPort.set(0, 0, HUB.graphics.getWidth(), HUB.graphics.getHeight());
	}
	
	@Override
	public void draw(GL10 gl) {
		if (_visible) {
			// Viewport is truncated to int pixels and stays set after this stage draws.
			gl.glViewport((int)viewPort.x, (int)viewPort.y, (int)viewPort.width, (int)viewPort.height);
			camera.apply(gl);
			
			initDrawState(gl);
			drawSelf(gl);
			drawChildren(gl);
			restoreDrawState(gl);
		}
	}
	
	protected boolean onStageTouchEvent(float x, float y, MotionEvent event) {
		return false;
	}
	
	protected boolean onStageKeyEvent(KeyEvent event) {
		return false;
	}
	
	public boolean handleTouchMessage(GameMessage message) {
		// The message data must be a MotionEvent, or the cast throws.
		MotionEvent event = (MotionEvent) message.data;
		
		float x = getOpenglX(event.getX());
		float y = getOpenglY(event.getY());
		
		return onStageTouchEvent(x, y, event);
	}
	
	public boolean handleKeyMessage(GameMessage message) {
		return onStageKeyEvent((KeyEvent) message.data);
	}
	
	/**
	 * 获取 OpenGL X轴世界坐标
	 */
	public float getOpenglX(float screenX) {
		/*
		 * OpenGL的屏幕坐标转换为视口中的坐标
		 */
		float viewPortX = screenX - viewPort.x;
		
		return camera.getOpenglX(viewPortX, viewPort.width);
	}
	
	/**
	 * 获取 OpenGL Y轴世界坐标
	 */
	public float getOpenglY(float screenY) {
		/*
		 * 将屏幕上的JAVA坐标系转换成OpenGL的屏幕坐标系
		 */
		float viewPortY = HUB.graphics.getHeight()-screenY-viewPort.y;
		
		return camera.getOpenglY(viewPortY, viewPort.height);
	}
	
	public Vector2f getOpenglPosition(Vector2f screenPosition, Vector2f result) {
		float x = getOpenglX(screenPosition.x);
		float y = getOpenglY(screenPosition.y);
		
		result.set(x, y);
		return result;
	}

	/**
	 * 将世界坐标转换为GLScreen坐标
	 */
	public Vector2f convertWorldToGLScreen(Vector2f world, Vector2f result) {
		// Coordinates are read first, so result may be the same object as world.
		float x = world.x;
		float y = world.y;

		result.x = camera.getViewPortX(x, viewPort.width);
		// The camera's viewport Y is subtracted from the height, so the result is measured from
		// the top of the viewport.
		result.y = viewPort.height - camera.getViewPortY(y, viewPort.height);

		return result;
	}

	/**
	 * 将世界矩形转换为GL屏幕矩形
	 */
	public Rectangle convertWorldRectToGLScreen(Rectangle worldRect, Rectangle result) {
		Vector2f tempV = Vector2f.getTemp();
		tempV.set(worldRect.x, worldRect.y);
		convertWorldToGLScreen(tempV, tempV);

		// Scales by pixels per world unit: viewport width 800 over visible width 400 turns a width
		// of 10 into 20.
		float width = worldRect.width * (viewPort.width / camera.getVisibleWidth());
		float height = worldRect.height * (viewPort.height / camera.getVisibleHeight());

		result.set(tempV.x, tempV.y, width, height);

		Vector2f.releaseTemp(tempV);
		return result;
	}
}
