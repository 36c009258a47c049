/*
 * Menu click handler for SelfActivity. It logs the favorite analytics event and then starts
 * FavoriteActivity, using SelfActivity's activity field as the context.
 */
package com.draronia.abbus.self;

import android.content.Intent;

import com.draronia.abbus.app.Analytics;

class FavoriteClickListener implements SelfMenuItem.OnItemClickListener {
	final SelfActivity activity;

	FavoriteClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		Intent intent = new Intent();
		Analytics.logEvent(activity.activity,
				"EVENT_ID_MAIN_SELFACTIVITY_FAVORITE");
		intent.setClass(activity.activity, FavoriteActivity.class);
		activity.startActivity(intent);

	}
}
