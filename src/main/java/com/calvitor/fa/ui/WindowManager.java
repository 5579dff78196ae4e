/*
 * Keeps a stack of Windows inside a scene view and routes input to the window with focus, normally
 * the top of the stack. Pushing attaches a window as a child, focuses it and plays its show
 * animation. Popping starts the top window's hide animation and moves focus down. update later
 * removes from the child list any window that is hidden and not focused, so a closing window stays
 * drawn until its fade ends. popToWindow instead drops the upper windows at once. A shared dark
 * sprite sits just below the focused window when that window asks for a background alpha.
 */
package com.calvitor.fa.ui;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.AbstractWidget.WidgetTouchEvent;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.SceneView;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

import java.util.Stack;

public class WindowManager extends SceneNode {

	/**
	 * Navigation order, with the bottom at index 0. For a short time the child list can hold more
	 * windows than the stack: those still fading out after a pop.
	 */
	private Stack<Window> _windowStack;
	/**
	 * Changed through changeFocusedWindow so the dim background follows it; setWindow is the one
	 * place that sets it directly.
	 */
	private Window _focusedWindow;
	private Sprite _alphaBackground;

	public WindowManager() {
		super();
		_windowStack = new Stack<Window>();
		// A single dimming sprite reused for whichever window has focus; onResize sizes it to the
		// manager.
		_alphaBackground = new Sprite("ui/common/black");
	}

	/**
	 * get the current focused window
	 * 
	 * @return
	 */
	public Window getFocusedWindow() {
		return _focusedWindow;
	}

	private Window hideCurrentWindow() {
		if (_focusedWindow != null) {
			_focusedWindow.hide();
		}

		return _focusedWindow;
	}

	/**
	 * set the first window
	 * 
	 * @param window
	 */
	public void setWindow(Window window) {
		// Replaces everything with a single root window, including the dim sprite and any fading
		// windows. The window is not shown until show() is called.
		clearChildren();
		_windowStack.clear();
		addChild(window);
		_windowStack.push(window);
		_focusedWindow = window;
	}

	public void show() {
		resizeChildren();
		// Resizing first gives full-screen windows the current size before the show animation
		// runs. A focused window must already have been set by setWindow or a push.
		_focusedWindow.show();
	}

	/**
	 * Counts every child, which can include the dim sprite and popped windows still fading out,
	 * not only the windows on the stack.
	 */
	public int getVisibleWindowsSize() {
		return getChildCount();
	}

	/**
	 * push the window created for the given name into the stack
	 * 
	 * @param name
	 */
	public Window pushWindow(String name) {
		Window window = WindowFactory.getWindow(name);
		return pushWindow(window);
	}

	public Window pushWindow(Window window) {
        LogUtil.d(this, " push window: " + window.getName());
		// A window already in the stack is not pushed twice. The windows above it are dropped at
		// once and it regains focus, without a new show call.
		if (_windowStack.contains(window)) {
			// pop to  the window if contains
			popToWindow(window);
		} else {
            LogUtil.d(this, " show contain: " + _children.contains(window) + " parent: " + window.getParent());
			// A window that is already a child here but not in the stack, such as one still fading
			// after a pop, is reused without being added again.
			if (window.getParent() == null) {
				addChild(window);
			} else if (window.getParent() != this) {
				// remove from its current parent
				window.getParent().removeChild(window);
				addChild(window);
			}
			_windowStack.push(window);
			changeFocusedWindow(window);
			// Layout runs before show so the animation starts from the final position.
			_focusedWindow.layout();
			_focusedWindow.show();
		}

		return window;
	}

	/**
	 * pop the current window
	 * 
	 * @return
	 */
	public Window popWindow() {
		// The root window can never be popped, so at least one window always stays in the stack.
		if (_windowStack.size() <= 1) {
			throw new WindowException("can't pop window, there is no more window in the stack. current focused window: "
					+ _focusedWindow);
		}

		// Only the hide animation starts here; the popped window remains a child until update
		// finds it hidden.
		hideCurrentWindow();

		Window oldWindow = _windowStack.pop();
		Window newWindow = _windowStack.peek();
		changeFocusedWindow(newWindow);
        LogUtil.d(this, "pop window: " + oldWindow.getName());
		return oldWindow;
	}

	/**
	 * pop to the root window
	 * 
	 * @return
	 */
	public Window popToRootWindow() {
		if (_windowStack.isEmpty()) {
			throw new WindowException("can't pop to root window, there are no window in the stack.");
		}
		popToWindow(_windowStack.firstElement());

		return _focusedWindow;
	}

	/**
	 * pop to the window
	 * 
	 * @param window
	 */
	public Window popToWindow(Window window) {
		if (!_windowStack.contains(window)) {
			throw new WindowException("can't pop to a window not in window stack. window name: " + window.getName());
		}

		while (_windowStack.peek() != window) {
			Window upperWindow = _windowStack.pop();
			// Upper windows skip their animation: onHideAnimationEnd forces STATE_HIDDEN and
			// invisibility, and the window is detached right away.
			upperWindow.onHideAnimationEnd(upperWindow);
			removeChild(upperWindow);
		}

		changeFocusedWindow(window);
		return _focusedWindow;
	}

	/**Use changeFocusedWindow() to update _focusedWindow.<p>
	 * Update window's alpha on top of other windows/scenenode in this layer
	 * 
	 * @param window
	 */
	protected Window changeFocusedWindow(Window window) {
		_focusedWindow = window;
		if (_focusedWindow != null) {
			// The sprite is removed before the window's index is read, so the insert lands
			// directly under the window. For example, children [bg, A, B] with B focused become
			// [A, B]; B's index is then 1, and inserting there gives [A, bg, B].
			if (_focusedWindow.getBackgroundAlpha() != Window.DEFUALT_BACKGROUND_ALPHA) {
				_alphaBackground.setAlpha(_focusedWindow.getBackgroundAlpha());
				_alphaBackground.setVisible(true);
				if (_children.contains(_alphaBackground))
					removeChild(_alphaBackground);
				int index = _children.indexOf(_focusedWindow);
				addChild(_alphaBackground, index);

			} else {
				_alphaBackground.setVisible(false);
				removeChild(_alphaBackground);
			}
		}
		return _focusedWindow;
	}

	@Override
	/**Loop over all windows to find and remove the hidden ones
	 * 
	 */
	public void update(long dt) {
		int size = getChildCount();
		// Walks backwards so removeChild(i) only shifts entries already visited. The focused
		// window is kept even when hidden, and non-window children such as the dim sprite are not
		// updated here.
		for (int i = size - 1; i >= 0; --i) {
			SceneNode node = getChild(i);
			if (node instanceof Window) {

				Window window = (Window) node;
				if (window.isHidden() && _focusedWindow != window) {
					removeChild(i);
				} else {
					window.update(dt);
				}
			}
		}
	}

	public void onResize() {
		setWidthHeight(HUB.sceneViewManager.getWidth(), HUB.sceneViewManager.getHeight());
		_alphaBackground.setWidthHeight(getWidth(), getHeight());
		resizeChildren();
	}

	private void resizeChildren() {
		int size = getChildCount();
		for (int i = 0; i < size; ++i) {
			SceneNode node = getChild(i);
			if (node instanceof Window) {
				Window window = (Window) getChild(i);
				window.resize();
				window.layout();
			}
		}
	}

	public boolean onTouchEvent(float x, float y, MotionEvent event) {
		// if has multi-pointer, should not pass
		if (event.getPointerCount() <= 1 && _focusedWindow != null) {

			// Converts from the parent's coordinates to this manager's, then into the focused
			// window's local space. Only the focused window receives the event. The temporary
			// vector and event come from pools and are released before returning.
			float sx = x - getX();
			float sy = y - getY();

			boolean isResult = false;
			Vector2f result = Vector2f.getTemp();
			_focusedWindow.convertParentToLocalSpace(sx, sy, result);
			float wx = result.x;
			float wy = result.y;
			Vector2f.releaseTemp(result);

			WidgetTouchEvent wEvent = WidgetTouchEvent.getTemp();
			wEvent.currentX = wx;
			wEvent.currentY = wy;
			wEvent.motionEvent = event;
			isResult = _focusedWindow.onTouchEvent(wEvent);
			WidgetTouchEvent.releaseTemp(wEvent);
			return isResult;
		}
		return false;
	}

	public boolean onKeyEvent(KeyEvent event) {
		// The focused window sees the key first. A window in an animation always consumes keys, so
		// BACK cannot pop during a transition.
		if (_focusedWindow.onKeyEvent(event)) {
			return true;
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (_windowStack.size() > 1) {
				popWindow();
				return true;
			}else {
				// When this is the bottom window, we should pass the back key down to the scene.
				HUB.sceneManager.getCurrentScene().dealUnprocessedBackKey();
			}
		}
		// Also reached after BACK on the root window: the scene has been given the key, but false
		// is still returned.
		return false;
	}

	public SceneView getSceneView() {
		return (SceneView) _parent;
	}

	public Scene getCurrScene() {
		return getSceneView().getScene();
	}

	@Override
	public String toString() {
		return "windowManger " + getCurrScene();
	}

	// -------------------------WindowException
	// ---------------------------------------
	public static class WindowException extends RuntimeException {

		private static final long serialVersionUID = 3094797289092261319L;

		public WindowException(String msg) {
			super(msg);
		}
	}
}
