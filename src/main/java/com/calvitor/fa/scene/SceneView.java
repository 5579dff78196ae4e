/*
 * A scene node that wraps one Scene in a full-stage view with its own WindowManager child and runs
 * a show/hide state machine. show() and hide() send start events to the registered listeners, the
 * view itself first, and these set the state to IN_SHOW or IN_HIDE. With the Immediately style the
 * end event follows at once and settles the state to SHOWN or HIDDEN. Touch and key messages are
 * converted and passed to the window manager, and a bound texture group is loaded and unloaded as
 * the view enters and leaves the scene.
 */
package com.calvitor.fa.scene;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.texture.TextureGroup;
import com.calvitor.fa.ui.WindowManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class SceneView extends SceneNode implements IAnimationView, IAnimationView.IViewAnimListener, IResourceBindableView {
	
	private ArrayList<IViewAnimListener> listeners = new ArrayList<IViewAnimListener>();
	
	private TextureGroup textureGroup;
	protected Scene scene;
	
	protected WindowManager windowManager;
	
	/**
	 * Overwritten to STATE_HIDDEN by initAnimState in the constructor, so a new view starts
	 * hidden.
	 */
	protected ViewState state = ViewState.STATE_SHOWN;
	private AnimStyle animStyle = AnimStyle.Immediately;
	
	public SceneView(Scene scene) {
		this.setVisible(false);
		
		this.scene = scene;
		setWidthHeight(HUB.sceneViewManager.getWidth(), HUB.sceneViewManager.getHeight());
		
		windowManager = new WindowManager();
		windowManager.onResize();
		
		addChild(windowManager);
		// Registered first, so the view's own state changes run before any other listener hears
		// the same event.
		addAnimationListener(this);
		initAnimState();
	}
	
	protected void initAnimState(){
		state = ViewState.STATE_HIDDEN;
		animStyle = AnimStyle.Immediately;
		setVisible(false);
	}
	
	public Scene getScene(){
		return scene;
	}
	
	public WindowManager getWindowManager() {
		return windowManager;
	}
	
	public SceneViewManager getSceneViewManager(){
		// Assumes the parent is a SceneViewManager, as it is once SceneViewManager.switchTo adds
		// the view; with no parent yet this returns null.
		return (SceneViewManager)_parent;
	}
	
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
	}
	
	public ViewState getState() {
		return state;
	}
	
	@Override
	public void show() {
		// The view is resized before the start event, so windows are laid out for the current
		// stage size when windowManager.show() runs.
		if(!isShown() && state != ViewState.STATE_IN_SHOW) {
			onResize();
			emitEvent(ViewAnimEvent.SHOW_START);
			playShowAnimation();
		}
	}
	
	@Override
	public void hide() {
		if(!isHidden() && state != ViewState.STATE_IN_HIDE) {
			emitEvent(ViewAnimEvent.HIDE_START);
			playHideAnimation();
		}
	}
	
	protected void playShowAnimation() {
		// Other styles emit nothing here, so the view stays in STATE_IN_SHOW until
		// onShowAnimationEnd is called.
		if(animStyle == AnimStyle.Immediately)
			emitEvent(ViewAnimEvent.SHOW_END);
	}
	
	protected void playHideAnimation() {
		if(animStyle == AnimStyle.Immediately)
			emitEvent(ViewAnimEvent.HIDE_END);
	}
	
	@Override
	public void onShowAnimationEnd(IAnimationView view) {
		state = ViewState.STATE_SHOWN;
		setVisible(true);
	}
	
	@Override
	public void onHideAnimationEnd(IAnimationView view) {
		state = ViewState.STATE_HIDDEN;
		setVisible(false);
		// Finishing a hide also drops every window pushed above the root, so the next show starts
		// from the root window.
		windowManager.popToRootWindow();
	}
	
	@Override
	public void onShowAnimationStart(IAnimationView view) {
		setVisible(true);
		state = ViewState.STATE_IN_SHOW;

		windowManager.show();
	}
	
	@Override
	public void onHideAnimationStart(IAnimationView view) {
		// Kept visible while hiding so the hide animation can be drawn, which keeps isHidden false
		// until the end event.
		setVisible(true);
		state = ViewState.STATE_IN_HIDE;
	}
	
	@Override
	public boolean isHidden() {
		// State and visibility must agree; a HIDDEN state with the node still visible does not
		// count as hidden.
		return state == ViewState.STATE_HIDDEN && !isVisible();
	}
	
	@Override
	public boolean isShown() {
		return state == ViewState.STATE_SHOWN && isVisible();
	}
	
	@Override
	public boolean isInAnim() {
		return state == ViewState.STATE_IN_HIDE || state == ViewState.STATE_IN_SHOW;
	}
	
	@Override
	public AnimStyle getAnimStyle() {
		return animStyle;
	}
	
	@Override
	public void setAnimStyle(AnimStyle animStyle) {
		this.animStyle = animStyle;
	}
	
	public boolean handleTouchMessage(GameMessage gameMsg) {
		MotionEvent event = (MotionEvent) gameMsg.data;
		
		// Raw screen coordinates are mapped first to the manager's OpenGL space and then into this
		// view's local space.
		float newX = getSceneViewManager().getOpenglX(event.getX());
		float newY = getSceneViewManager().getOpenglY(event.getY());
		
		Vector2f v2f = Vector2f.getTemp();
		convertParentToLocalSpace(newX, newY, v2f);
		
		// The coordinates are copied out before the temporary vector is released for reuse.
		float x = v2f.x;
		float y = v2f.y;
		Vector2f.releaseTemp(v2f);
		
		return onTouchEvent(x, y, event);
	}
	
	public boolean handleKeyMessage(GameMessage gameMsg) {
		KeyEvent event = (KeyEvent) gameMsg.data;
		
		return onKeyEvent(event);
	}
	
	private boolean onTouchEvent(float x, float y, MotionEvent event) {
		return getWindowManager().onTouchEvent(x, y, event);
	}
	
	private boolean onKeyEvent(KeyEvent event) {
		getWindowManager().onKeyEvent(event);
		
		// Key events are always reported as handled, whatever the window manager did with them.
		return true;
	}
	
	public void onResize() {
		setWidthHeight(HUB.sceneViewManager.getWidth(), HUB.sceneViewManager.getHeight());
		getWindowManager().onResize();
	}
	
	@Override
	public void addAnimationListener(IViewAnimListener listener) {
		listeners.add(listener);
	}
	
	private void emitEvent(ViewAnimEvent evt) {
		// The size is read once, so a listener added during dispatch is not called for this event.
		int len = listeners.size();
		for(int i=0; i<len; ++i){
			IViewAnimListener listener = listeners.get(i);
			switch(evt){
			case HIDE_START:
				listener.onHideAnimationStart(this);
				break;
			case SHOW_START:
				listener.onShowAnimationStart(this);
				break;
			case HIDE_END:
				listener.onHideAnimationEnd(this);
				break;
			case SHOW_END:
				listener.onShowAnimationEnd(this);
				break;
			}
		}
	}
	
	@Override
	public void bindTextureGroup(TextureGroup textureGroup) {
		TextureGroup oldTextureGroup = this.textureGroup;
		
		this.textureGroup = textureGroup;
		
		// Outside the scene the group is only stored and onEnter loads it later; inside, the new
		// group is loaded before the old one is unloaded.
		if(isInScene()){
			this.textureGroup.load();
			if(oldTextureGroup != null) {
				oldTextureGroup.unload();
			}
		}
	}
	
	@Override
	protected void onEnter() {
		super.onEnter();
		if(textureGroup != null) {
			textureGroup.load();
		}
	}
	
	@Override
	protected void onExit() {
		// Textures are released before the base exit runs, the reverse of the order in onEnter.
		if(textureGroup != null) {
			textureGroup.unload();
		}
		super.onExit();
	}
	
	@Override
	public String toString() {
		return "sceneView{" + getScene() + "}";
	}
	
}
