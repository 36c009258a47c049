/*
 * Opens the main screen on a named tab and, on the receiving side, routes the intent to that tab.
 * startMainTab puts the tab name and the last city into the caller's bundle and starts the main
 * activity action. dispatchIntent reads tabName back, selects that tab through the static
 * MainActivity instance and passes the extras on when the tab's activity implements
 * ExtrasCallback.
 */
package com.draronia.abbus.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TabNavigator {
	public interface ExtrasCallback {
		void onExtras(Bundle extras);
	}

	/**
	 * 打开主界面并切换到指定Tab
	 * 
	 * @param activity
	 */
	public void startMainTab(Activity activity, String tab, Bundle bundle) {
		Intent tabIntent = new Intent("android.intent.abbus.main_activity");
		// CLEAR_TOP together with SINGLE_TOP reuses a running main activity, which gets the
		// intent, instead of stacking a new one.
		tabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// bundle must not be null and is changed in place, so the caller's bundle gains tabName
		// and city.
		bundle.putString("tabName", tab);
		bundle.putString("city", AbbusApplication.getInstance()
				.getFavoriteManager().getLastCity());
		tabIntent.putExtras(bundle);
		activity.startActivity(tabIntent);
	}

	protected void dispatchIntent(Intent intent) {
		if (intent != null && intent.hasExtra("tabName")) {
			String tab = intent.getStringExtra("tabName");
			// MainActivity.instance must already be set, because both tab selection and the lookup
			// of the current activity go through it.
			MainActivity.instance.selectTab(tab);
			// 有些Activity需要从intent里取到extras
			Activity subActivity = MainActivity.instance.getCurrentActivity();
			if (subActivity instanceof ExtrasCallback) {
				((ExtrasCallback) subActivity).onExtras(intent.getExtras());
			}
		}
	}
}
