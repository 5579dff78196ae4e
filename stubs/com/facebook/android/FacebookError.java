// Stand-in for the old Facebook Android SDK (a sign-in service is not rebuilt here).
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
