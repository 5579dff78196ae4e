/*
 * A popup or full-screen panel with a four-step show and hide cycle: STATE_HIDDEN, STATE_IN_SHOW,
 * STATE_SHOWN, STATE_IN_HIDE. show() and hide() enter the in-between state, notify listeners of
 * the start and run the animation chosen by the AnimStyle. The end event is emitted either at once
 * or from a tween callback. It reaches the window itself as a registered listener, which sets the
 * final state and visibility. While animating, the window refuses touches and swallows keys.
 * Layout centers the window in its parent, and full-screen windows take the parent's size.
 */
package com.calvitor.fa.ui;

import android.view.KeyEvent;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Quart;

import com.calvitor.fa.R;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.SceneView;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;

public class Window extends ImageView implements IAnimationView, IAnimationView.IViewAnimListener {

	/**
	 * Current step in the show and hide cycle. It starts as STATE_HIDDEN via initAnimState and
	 * reaches SHOWN or HIDDEN only through the end callbacks.
	 */
	private ViewState _windowState;

	/**
	 * Notified in insertion order by emitEvent; it includes the window itself, added in
	 * initAnimState.
	 */
	private ArrayList<IViewAnimListener> listeners = new ArrayList<IViewAnimListener>();
	private AnimStyle animStyle;

	/**
	 * Zero is the "no dimming" value: WindowManager shows its dark background only behind a
	 * focused window whose alpha differs from this.
	 */
	public static final float DEFUALT_BACKGROUND_ALPHA = 0.0f;
	protected boolean _isFullScreen = false;
	private float _backgroundAlpha = DEFUALT_BACKGROUND_ALPHA;
	protected boolean _isFocused = false;

	private boolean _isTransparent = true;

	/**
	 * use animStyle as parameter
	 * 
	 * @param name
	 */
	public Window(String name, float width, float high, AnimStyle popupStyle) {
		super(width, high);
		setAnchorPoint(0.5f, 0.5f);
		setName(name);
		animStyle = popupStyle;

		initAnimState();
	}

	/**
	 * full screen version
	 * 
	 * @param name
	 */
	public Window(String name) {
		// Sized to the scene view manager at construction. Because _isFullScreen is set,
		// layoutSelf and resizeSelf later resize it to its parent. It appears Immediately, with no
		// tween.
		this(name, HUB.sceneViewManager.getWidth(), HUB.sceneViewManager.getHeight(),
				AnimStyle.Immediately);
		_isFullScreen = true;

		initAnimState();
	}

	/**
	 * default animStyle is jumpout
	 * 
	 * @param name
	 * @param width
	 * @param high
	 */
	public Window(String name, float width, float high) {
		this(name, width, high, AnimStyle.JumpOut);
	}

	/**
	 * Leaves the window invisible and registers it as its own listener, so SHOW_END and HIDE_END
	 * update its state.
	 */
	protected void initAnimState() {
		_windowState = ViewState.STATE_HIDDEN;
		setVisible(false);
		addAnimationListener(this);
	}

	/**
	 * Valid only while the window is attached. The cast assumes the parent is a WindowManager;
	 * with no parent this returns null, and getSceneView and getScene then fail.
	 */
	public WindowManager getWindowManager() {
		return (WindowManager) _parent;
	}

	public SceneView getSceneView() {
		return (SceneView) getWindowManager().getParent();
	}

	public Scene getScene() {
		return getSceneView().getScene();
	}

	public boolean isFullScreen() {
		return _isFullScreen;
	}

	/**
	 * Despite its name this is a setter: it stores the flag and returns the new value, which takes
	 * effect at the next layout or resize.
	 */
	public boolean isFullScreen(boolean full) {
		_isFullScreen = full;
		return _isFullScreen;
	}

	public float getBackgroundAlpha() {
		return _backgroundAlpha;
	}

	public void setBackgroundAlpha(float alpha) {
		_backgroundAlpha = alpha;
	}

	public boolean isTransparent() {
		return _isTransparent;
	}

	public void isTransparent(boolean trans) {
		_isTransparent = trans;
	}

	public boolean isFocused() {
		return _isFocused;
	}

	public ViewState getWindowState() {
		return _windowState;
	}

	@Override
	protected void layoutSelf() {
		// Full-screen windows are stretched to the parent's size before centering, so they follow
		// a parent resize. Other windows keep their own size and are only centered.
		if (_isFullScreen) {
			float w = getParent().getWidth();
			float h = getParent().getHeight();
			setWidthHeight(w, h);
			LayoutUtil.layoutToParent(this, AlignType.CENTER, AlignType.CENTER);
		} else {
			LayoutUtil.layoutToParent(this, AlignType.CENTER, AlignType.CENTER);
		}
	}

	@Override
	protected void resizeSelf() {
		if (_isFullScreen) {
			float w = getParent().getWidth();
			float h = getParent().getHeight();
			setWidthHeight(w, h);
			LayoutUtil.layoutToParent(this, AlignType.CENTER, AlignType.CENTER);
		} else {
			LayoutUtil.layoutToParent(this, AlignType.CENTER, AlignType.CENTER);
		}
	}

	/**
	 * Should not override, try to override playShowAnimation
	 */
	public final void show() {
        LogUtil.d(this, "name: " + _name + " isShown: " + isShown() + " Visable: " + _visible + " State: " + _windowState);
		// Skipped when the window is already fully shown or already showing, so repeated calls do
		// not restart the animation. A window in STATE_IN_HIDE can be shown again while it fades.
		if (!isShown() && _windowState != ViewState.STATE_IN_SHOW) {
			// Set directly rather than through setVisible so the window is drawn during the
			// animation; setVisible(true) comes later in onShowAnimationEnd.
			_visible = true;
			_windowState = ViewState.STATE_IN_SHOW;
			emitEvent(ViewAnimEvent.SHOW_START);
			playShowAnimation();
			LogUtil.d(this, " show: " +  _name);
		}
	}

	/**
	 * Override this method to provide your own play animation. Should pair this method with playHideAnimation()
	 */
	protected void playShowAnimation() {
		// With Immediately the show finishes synchronously, so the state is STATE_SHOWN by the
		// time show() returns. With any style other than Immediately or JumpOut, nothing is
		// emitted and the window stays in STATE_IN_SHOW.
		if (animStyle == AnimStyle.Immediately) {
			emitEvent(ViewAnimEvent.SHOW_END);
		} else if (animStyle == AnimStyle.JumpOut) {
			jumpOut();
		}
	}

	/**
	 * Should not override, try to override playHideAnimation
	 */
	public final void hide() {
		// Mirrors show(): skipped when the window is fully hidden or already hiding. _visible
		// stays true so the fade-out is drawn; only onHideAnimationEnd makes the window invisible.
		if (!isHidden() && _windowState != ViewState.STATE_IN_HIDE) {
			_visible = true;
			_windowState = ViewState.STATE_IN_HIDE;
			emitEvent(ViewAnimEvent.HIDE_START);
			playHideAnimation();
		}
	}

	/**
	 * Override this method to provide your own play animation. Should pair this method with playShowAnimation()
	 */
	protected void playHideAnimation() {
		if (animStyle == AnimStyle.Immediately) {
			emitEvent(ViewAnimEvent.HIDE_END);
		} else if (animStyle == AnimStyle.JumpOut) {
			fadeOut();
		}
	}

	@Override
	public boolean isHidden() {
		// Needs both the state and the visibility flag, so a window that is fading out
		// (STATE_IN_HIDE, still visible) is not yet hidden. WindowManager.update checks this
		// before removing a window.
		return _windowState == ViewState.STATE_HIDDEN && !isVisible();
	}

	@Override
	public boolean isShown() {
		return _windowState == ViewState.STATE_SHOWN && isVisible();
	}

	@Override
	public boolean isInAnim() {
		return _windowState == ViewState.STATE_IN_HIDE || _windowState == ViewState.STATE_IN_SHOW;
	}

	@Override
	public AnimStyle getAnimStyle() {
		return animStyle;
	}

	@Override
	public void setAnimStyle(AnimStyle style) {
		animStyle = style;
	}

	@Override
	public void onShowAnimationStart(IAnimationView view) {
	}

	@Override
	public void onHideAnimationStart(IAnimationView view) {
	}

	@Override
	public void onShowAnimationEnd(IAnimationView view) {
		_windowState = ViewState.STATE_SHOWN;
		setVisible(true);
	}

	@Override
	public void onHideAnimationEnd(IAnimationView view) {
		_windowState = ViewState.STATE_HIDDEN;
		setVisible(false);
	}

	private void emitEvent(ViewAnimEvent event) {
		// The size is read once, so a listener added during dispatch is not called for this event.
		int size = listeners.size();
		for (int i = 0; i < size; ++i) {
			IViewAnimListener listener = listeners.get(i);
			switch (event) {
			case SHOW_START:
				listener.onShowAnimationStart(this);
				break;
			case HIDE_START:
				listener.onHideAnimationStart(this);
				break;
			case SHOW_END:
				listener.onShowAnimationEnd(this);
				break;
			case HIDE_END:
				listener.onHideAnimationEnd(this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void addAnimationListener(IViewAnimListener listener) {
		listeners.add(listener);
	}

	private void jumpOut() {
		// Drops any tween still running on this window, such as a fade-out started by hide(),
		// before resetting scale and alpha. Scale 0.6 and alpha 0.1 are then both tweened to 1
		// over 0.4 s.
		HUB.tweenManager.killTarget(this);
		setScale(0.6f);
		setAlpha(0.1f);
		Timeline.createParallel()
				.push(Tween.to(this, SceneNode.SceneNodeAccessor.OPACITY, 0.4f).target(1f))
				.push(Tween.to(this, SceneNode.SceneNodeAccessor.SCALE, 0.4f).target(1f)
						.ease(Quart.OUT).setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								// Only the scale tween carries the callback. Both tweens last 0.4
								// s, so its END marks the end of the whole show; other trigger
								// types reach onEvent but emit nothing.
								if (type == TweenCallback.END) {
									emitEvent(ViewAnimEvent.SHOW_END);
								}
							}
						}).setCallbackTriggers(TweenCallback.ANY)).start(HUB.tweenManager);
	}

	/**
	 * Alpha 1 to 0.4 and scale 1 to 0.7 over 0.2 s; HIDE_END fires on END only.
	 */
	private void fadeOut() {
		HUB.tweenManager.killTarget(this);
		setScale(1f);
		setAlpha(1f);
		Timeline.createParallel()
				.push(Tween.to(this, SceneNode.SceneNodeAccessor.OPACITY, 0.2f).target(0.4f))
				.push(Tween.to(this, SceneNode.SceneNodeAccessor.SCALE, 0.2f).target(0.7f)
						.ease(Cubic.IN).setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if (type == TweenCallback.END) {
									emitEvent(ViewAnimEvent.HIDE_END);
								}
							}
						}).setCallbackTriggers(TweenCallback.ANY)).start(HUB.tweenManager);
	}

	@Override
	protected boolean onTouchEvent(WidgetTouchEvent event) {
		// Touches that arrive during a show or hide animation are reported as unhandled and are
		// not passed to children.
		return isInAnim() ? false : super.onTouchEvent(event);
	}

	/**
	 * Override this method to handle key events
	 */
	protected boolean onKeyEvent(KeyEvent event) {
		// Keys that arrive during an animation are reported as handled, so
		// WindowManager.onKeyEvent does not also pop a window on BACK.
		if (isInAnim()) {
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The default onKeyBack returns false, so BACK falls through to WindowManager, which
			// pops this window or hands the key to the scene.
			return onKeyBack();
		}
		return false;
	}

	protected boolean onKeyBack() {
		return false;
	}

	protected BitmapButton genOkButton() {
		// The Ok, Yes and No factories use the same FontStyle arguments and the same frame
		// textures; only the string resource for the label differs.
		PlainText text = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 25, true, 0xffeb6100));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_ok));

		return new TextBgButton("ui/both/flee_frame_a", "ui/both/flee_frame_b", text);
	}
	
	protected BitmapButton genYesButton() {
		PlainText text = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 25, true, 0xffeb6100));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_yes));

		return new TextBgButton("ui/both/flee_frame_a", "ui/both/flee_frame_b", text);
	}
	
	protected BitmapButton genNoButton() {
		PlainText text = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 25, true, 0xffeb6100));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_no));

		return new TextBgButton("ui/both/flee_frame_a", "ui/both/flee_frame_b", text);
	}
	
	protected BitmapButton genBackButton() {
		BitmapButton button = new TextBgButton("ui/common/back_a", "ui/common/back_b", "ui/common/back_a", "ui/common/back");
		button.modifyTouchAreaWithAdditionalValue(8, 8);
		return button;
	}
	
	protected TabButton genEquipmentTabButton() {
		// The _b texture is passed first and the _a texture second, the reverse order of the other
		// factories.
		return new TextBgTabButton("ui/main/strengthen_tab_b", "ui/main/strengthen_tab_a", "ui/main/store_equipment");
	}
}
