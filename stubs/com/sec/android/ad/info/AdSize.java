// Stand-in for the Samsung AdHub SDK, which no registry serves.
package com.sec.android.ad.info;

public enum AdSize {
	BANNER
}
