/*
 * Base activity for the game screen that ties Android lifecycle and input to the shared objects
 * held in HUB. Lifecycle callbacks pause, resume and stop the game clock and the GL view, skipping
 * either while its HUB field is null. Touches the view leaves unhandled and short back-key presses
 * are copied and posted to HUB.messageManager rather than handled here; onKeyDown records the key
 * and time that onKeyUp then uses to detect a short press.
 */
package com.calvitor.fa.base;

import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvitor.billing.util.PurchaseActivity;

public abstract class BaseActivity extends PurchaseActivity {
	/**
	 * Longest press, in milliseconds, still counted as a short back press.
	 */
	private static final long KEY_CLICK_MAX_LAST = 230;

	private long keyDownTime = 0;
	private int keyDownCode = -1;

	public BaseActivity(int purchaseRequestCode) {
		super(purchaseRequestCode);
	}

	protected void initDisplayWidthHeight() {
		final DisplayMetrics metrics = new DisplayMetrics();

		metrics.setToDefaults();

		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The larger side becomes width, so a display reported in portrait as 480x800 still yields
		// width 800 and height 480.
		final int w = Math.max(metrics.widthPixels, metrics.heightPixels);
		final int h = Math.min(metrics.widthPixels, metrics.heightPixels);

		HUB.graphics.width = w;
		HUB.graphics.height = h;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (HUB.graphics != null) {
			HUB.graphics.onResume();
		}

		if (HUB.game != null) {
			// Runs after the view resumes; resume resets the game clock's mark, so time spent
			// paused is not added to game time.
			HUB.game.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (HUB.game != null) {
			HUB.game.pause();
		}

		if (HUB.graphics != null) {
			HUB.graphics.onPause();
		}

	}

	@Override
	protected void onDestroy() {

		if (HUB.game != null) {
			HUB.game.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final boolean ret = super.onTouchEvent(event);
		if (ret == false) {
			// FAGraphics.view上没有处理touch事件,到此处处理
			final MotionEvent shadowEvent = MotionEvent.obtain(event); // 复制事件,交给消息队列
			HUB.messageManager.sendNoKeyMessage(2, shadowEvent);
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		keyDownCode = keyCode;
		keyDownTime = System.currentTimeMillis();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				if (keyDownCode == keyCode) {
					final long nowTime = System.currentTimeMillis();
					// Example: down at 1000 ms and up at 1200 ms gives 200 < 230, so the press is
					// posted; up at 1300 ms falls through to the menu case and is consumed without
					// reaching the system.
					if (nowTime - keyDownTime < KEY_CLICK_MAX_LAST) {
						// 短按
						// 复制事件,交给消息队列
						final KeyEvent shadowEvent = new KeyEvent(event);
						HUB.messageManager.sendNoKeyMessage(1, shadowEvent);
						break;
					}
				}
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
				// 直接消耗,不交给系统处理
				break;
			// Only keys other than back, menu and search clear the recorded press and reach
			// default handling; those three always return true.
			default:
				keyDownTime = 0;
				keyDownCode = -1;
				handled = super.onKeyUp(keyCode, event);
				break;
		}
		return handled;
	}
}
