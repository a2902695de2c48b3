// Stand-in for Google Analytics for Android v2, which no registry serves: it only logs the calls.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	public void activityStart(Activity activity) {
		Log.i("GAV2", "activityStart " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		Log.i("GAV2", "activityStop " + activity.getClass().getName());
	}
}
