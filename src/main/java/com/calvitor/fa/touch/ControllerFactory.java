/*
 * Chooses the touch controller for the running Android version, so two-finger zoom is used only
 * where the platform reports more than one pointer.
 */
package com.calvitor.fa.touch;

import android.os.Build;

public class ControllerFactory {

	/**
	 * A new controller on each call: the multi-touch ViewController5 from SDK 5 on, the
	 * single-pointer ViewController4 before.
	 */
	public static ViewController get() {
		return Build.VERSION.SDK_INT >= 5 ? new ViewController5() : new ViewController4();
	}
}
