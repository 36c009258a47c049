// Stands in for the Qihoo ad wall: shows no ads.
package com.qihoo.gamead;

import android.app.Activity;
import android.content.Context;

public class QihooAdAgent {

	public static void init(Activity activity) {
	}

	public static void setADWallMode(int mode) {
	}

	public static void disablePush(Context context) {
	}

	public static void disableFloat(Context context) {
	}

	public static void loadAd(Activity activity) {
	}
}
