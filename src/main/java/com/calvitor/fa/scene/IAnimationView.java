package com.calvitor.fa.scene;

public interface IAnimationView {

	/**
	 * animation status
	 */
	enum ViewState {
		// show.
		STATE_IN_SHOW, 
		
		// hide.
		STATE_IN_HIDE, 
		
		// view is shown.
		STATE_SHOWN, 
		
		// view is hidden.
		STATE_HIDDEN;
	}
	
	/**
	 * view animation event.
	 *
	 */
	enum ViewAnimEvent {
		// view animation hide start.
		HIDE_START,
		
		// view animation show start.
		SHOW_START,
		
		// view animation hide end.
		HIDE_END,
		
		// view animation show end.
		SHOW_END
	}
	
	/**
	 * animation show / hide type.
	 *
	 */
	enum AnimStyle {
		/**
		 * Style used by show() and hide().
		 */
		Immediately, JumpOut, Flash
	}
	
	/**
	 * trigger type.
	 *
	 */
	enum AnimTriggerType {
		/**
		 * Whether triggered animations run one after another or together.
		 */
		Sequence, Parallel
	}
	
	/**
	 * animation view listener.
	 *
	 */
	interface IViewAnimListener {
		void onShowAnimationStart(IAnimationView view);
		void onHideAnimationStart(IAnimationView view);
		void onShowAnimationEnd(IAnimationView view);
		void onHideAnimationEnd(IAnimationView view);
	}
	
	/**
	 * No-op listener; extend it to override only the callbacks needed.
	 */
	class BaseViewAnimListener implements IViewAnimListener {
		public void onShowAnimationStart(IAnimationView view) {
		}
		public void onHideAnimationStart(IAnimationView view) {
		}
		public void onShowAnimationEnd(IAnimationView view) {
		}
		public void onHideAnimationEnd(IAnimationView view) {
		}
	}
	
	/**
	 * set animation style.
	 */
	public void setAnimStyle(AnimStyle style);
	/**
	 * Shown and hidden mean resting states, while isInAnim covers the transitional show and hide
	 * states.
	 */
	public AnimStyle getAnimStyle();
	
	/**
	 * show view ...
	 */
	public void show();
	/**
	 * hide view ...
	 */
	public void hide();
	
	/**
	 * view is in animation?
	 */
	public boolean isInAnim();
	
	public boolean isShown();
	
	public boolean isHidden();
	
	/**
	 * Listeners receive start and end callbacks for both show and hide.
	 */
	public void addAnimationListener(IViewAnimListener listener);
	
}
