// Stand-in for the Tapjoy SDK (an ad service is not rebuilt here): it connects to nothing.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	/**
	 * Empty: no connection is made, unlike the SDK.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
	}
}
