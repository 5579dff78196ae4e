// Stand-in for the old Facebook Android SDK (a sign-in service is not rebuilt here): it never signs in.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public boolean isSessionValid() {
		// Always false here, even with a token set, unlike the SDK, which checks the token and its
		// expiry.
		return false;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		// Fails at once without showing any dialog.
		listener.onError(new DialogError("Facebook sign-in is not available"));
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		listener.onError(new DialogError("Facebook dialogs are not available"));
	}
}
