/*
 * Base class for a game scene that owns one SceneView, created by the subclass. Subclasses supply
 * message handling and a default Window, while SceneManager drives the load and unload hooks.
 */
package com.calvitor.fa.scene;

import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.WindowManager;

public abstract class Scene {
	
	private SceneView view;

	public Scene() {
		// initSceneView runs from this constructor, before subclass field initializers, so it
		// cannot rely on subclass fields. A null view throws RuntimeException.
		view = initSceneView();
		
		if (view == null) {
			throw new RuntimeException("can't create a scene widthout a view");
		}
	}
	
	public SceneView getSceneView() {
		return view;
	}
	
	public WindowManager getWindowManager() {
		return view.getWindowManager();
	}
	
	public void updateModel(long dt)
	{
		
	}
	
	public abstract boolean handleMessage(GameMessage msg);
	
	protected abstract SceneView initSceneView();
	
	public abstract Window getDefaultWindow();
	
	@Override
	public String toString() {
		String temp = getClass().getName();
		int index = temp.lastIndexOf(".");
		return temp.substring(index + 1);
	}
	
	public void dealUnprocessedBackKey() {
		
	}
	
	protected void onSceneLoaded() {
		
	}
	
	protected void onSceneUnloaded() {
		
	}
}
