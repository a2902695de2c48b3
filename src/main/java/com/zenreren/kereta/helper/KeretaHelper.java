package com.zenreren.kereta.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KeretaHelper {
	/**
	 * Starts the other app by its explicit class name. If that app is not installed, its store
	 * page opens instead, if a store is there. Returns true only when the app itself was started.
	 */
	public static boolean launchBudiDanBaduApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.danzoye.app.budidanbadu", "com.danzoye.app.budidanbadu.SplashScreenActivity");
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException anfe) {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse("market://details?id=com.danzoye.app.budidanbadu&referrer=utm_source%3Djadwalkereta%26utm_medium%3Dapp"));
			try {
				context.startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {}
			return false;
		}
	}
}
