// Stand-in for Google Analytics for Android v2, which no registry serves: it only logs the calls.
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {
	private static final GAServiceManager INSTANCE = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	public void dispatch() {
		Log.i("GAV2", "dispatch");
	}
}
