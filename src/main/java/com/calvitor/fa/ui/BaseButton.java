/*
 * Button base whose inner listener turns touch callbacks into visual state changes and a click. A
 * click is reported when a touch that went down inside is released inside, even if it moved out
 * and back in between.
 */
package com.calvitor.fa.ui;

/**
 * Interactive widget
 * 
 */
public class BaseButton extends AbstractWidget {

	public interface ClickListener {
		public void onButtonClick(AbstractWidget source);
	}
	
	protected ClickListener listener = null;
	/**
	 * Set by a down inside and cleared by the click, an up outside or a cancel; it guards the
	 * click in onTouchUpInside.
	 */
	protected boolean isTouchDown = false;
	protected long touchDownTime = 0;

	/**
	 * Only records the state here. Subclasses override it to update visuals, and the listener's
	 * calls always go through that override.
	 */
	public void switchState(WidgetState newState) {
		if (state != newState) {
			state = newState;
		}
	}

	public BaseButton setClickListener(ClickListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Inner class, so it reads and writes the enclosing button's fields. It acts only once
	 * registered with addOnTouchListener, which BaseButton itself does not do.
	 */
	protected class ButtonTouchListener extends BaseTouchListener {

		public ButtonTouchListener(AbstractWidget source) {
			super(source);
		}

		public boolean onTouchDown(WidgetTouchEvent event,
				AbstractWidget target) {
			isTouchDown = true;
			touchDownTime = System.currentTimeMillis();
			switchState(WidgetState.PRESSED);
			return true;
		}

		public boolean onTouchMoveEnter(WidgetTouchEvent event,
				AbstractWidget target) {
			switchState(WidgetState.PRESSED);
			return true;
		}

		public boolean onTouchMoveOut(WidgetTouchEvent event,
				AbstractWidget target) {
			switchState(WidgetState.DEFAULT);
			return true;
		}

		public boolean onTouchUpInside(WidgetTouchEvent event,
				AbstractWidget target) {
			switchState(WidgetState.DEFAULT);
			if (isTouchDown) {
				if (listener != null) {
					// The click listener gets eventSource, the widget passed to the constructor,
					// rather than the target argument.
					listener.onButtonClick(eventSource);
				}
				isTouchDown = false;
			}
			return true;
		}

		public boolean onTouchUpOutside(WidgetTouchEvent event,
				AbstractWidget target) {
			switchState(WidgetState.DEFAULT);
			isTouchDown = false;
			return true;
		}

		public boolean onTouchCancle(WidgetTouchEvent event,
				AbstractWidget target) {
			switchState(WidgetState.DEFAULT);
			isTouchDown = false;
			return true;
		}
	}
}
