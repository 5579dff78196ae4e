/*
 * OpenGL renderer base that owns the GLSurfaceView and drives each frame: advance the game clock,
 * update the model unless paused, load or free textures, then call the subclass render. Surface
 * callbacks hand the GL object to HUB.renderer and TextureUtil, keep a landscape width and height,
 * and choose between first-time create and reloading GL resources after the surface is rebuilt.
 * onResume and onPause must be forwarded from the activity so the view's GL thread pauses and
 * resumes.
 */
package com.calvitor.fa.base;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.calvitor.fa.texture.TextureUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseGraphics implements IGraphics, GLSurfaceView.Renderer {

	protected BaseActivity app;

	protected GLSurfaceView view;
	protected int width = 0;
	protected int height = 0;
	
	/**
	 * True once create has run; it is a flag, not a count.
	 */
	private boolean createCount = false;
	
	public BaseGraphics(final Context context) {
		view = new GLSurfaceView(context);
		view.setRenderer(this);
		view.requestFocus();
		view.setFocusableInTouchMode(true);
	}
	
	public GLSurfaceView getView() {
		return view;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	
	@Override
	public void onDrawFrame(GL10 gl) {
		
		HUB.game.updateTime();

		// tween & model update
		if (!HUB.game.isPaused()) {
			HUB.game.updateModel();
		}
		
		// texture load and free
		HUB.textureManager.updateTextures(gl);
		// render
		render(gl);
	}
	
	

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		HUB.renderer.setGL(gl);
		// As in initDisplayWidthHeight, the larger side becomes width, so a 480x800 surface yields
		// 800x480.
		final int w = Math.max(width, height);
		final int h = Math.min(width, height);
		this.width = w;
		this.height = h;
		// Runs after width and height are updated so the subclass sees the new size, and before
		// default GL parameters are reapplied.
		onResize();
		HUB.renderer.setDefaultParameter(gl);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		HUB.renderer.setGL(gl);
		TextureUtil.setGL(gl);

		// 第一次创建时初始化, 之后 Surface 重建时只重新加载 GL 资源
		if (createCount == false) {
			create();
			createCount = true;
			
		} else {
			loadGLResource();
		}

	}

	public void onResume() {
		view.onResume();
	}

	public void onPause() {
		view.onPause();
	}

	public abstract void create();

	/**
	 * 应用场景 OpenGLES Surface 重建后，GLDrawable改变 
	 * 但Texture的Resource的GL句柄已经在之前无效, OpenGLES需要根据 Context 重新获取GL句柄
	 */
	public abstract void loadGLResource();

	public abstract void render(GL10 gl);

	public abstract void onResize();
	
}
