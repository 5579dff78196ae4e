// Stand-in for Google Analytics v2 (an analytics service is not rebuilt here): it records nothing.
package com.google.analytics.tracking.android;

public class Tracker {
	/**
	 * Records nothing; the real tracker sends the event.
	 */
	public void trackEvent(String category, String action, String label, Long value) {
	}
}
