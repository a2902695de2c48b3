// Stand-in for the Samsung AdHub SDK, which no registry serves: an empty view that shows no ad.
package com.sec.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.sec.android.ad.info.AdSize;

public class AdHubView extends View {
	public AdHubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context, String inventoryId, AdSize adSize) {
		Log.i("AdHub", "init " + inventoryId + " " + adSize);
	}

	public void startAd() {
		Log.i("AdHub", "startAd");
	}
}
