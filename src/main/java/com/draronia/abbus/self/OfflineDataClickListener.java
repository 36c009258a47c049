/*
 * Menu click handler for SelfActivity. It logs the offline data analytics event and then starts
 * OfflineDataActivity, using SelfActivity's activity field as the context.
 */
package com.draronia.abbus.self;

import android.content.Intent;

import com.draronia.abbus.app.Analytics;

class OfflineDataClickListener implements SelfMenuItem.OnItemClickListener {
	final SelfActivity activity;

	OfflineDataClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		Intent intent = new Intent();
		Analytics.logEvent(activity.activity,
				"EVENT_ID_MAIN_SELFACTIVITY_OFFLINEDATA");
		intent.setClass(activity.activity, OfflineDataActivity.class);
		activity.startActivity(intent);

	}
}
