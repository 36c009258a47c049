package com.draronia.common.util;

import android.app.Activity;
import android.content.Intent;

import com.draronia.abbus.bus.BrowserWebActivity;

/**
 * Opens a link in a new in-app browser screen.
 */
public class UrlOpener {

	public static void open(Activity activity, String url) {
		Intent intent = new Intent(activity, BrowserWebActivity.class);
		intent.putExtra("EXTRA_WEB_URL", url);
		activity.startActivity(intent);
	}
}
