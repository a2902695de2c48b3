// Stand-in for Google Analytics for Android v2, which no registry serves: it only logs the calls.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("GAV2", "sendEvent " + category + " / " + action + " / " + label + " / " + value);
	}
}
