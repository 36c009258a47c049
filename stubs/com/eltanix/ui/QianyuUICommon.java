// Stands in for the speech-input SDK's shared names: the result code of a recognition and the extra keys.
package com.eltanix.ui;

import android.app.Activity;

public class QianyuUICommon {
	public static final int SR_RESULT_OK = Activity.RESULT_FIRST_USER;
	public static final String displayStr = "displayStr";
	public static final String keyword = "keyword";
	public static final String firstSrResult = "firstSrResult";
}
