// Stand-in for the old Facebook Android SDK (a sign-in service is not rebuilt here).
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
