/*
 * Menu click handler for SelfActivity. It logs the reminder analytics event and then starts
 * RemindersActivity from the georeminder package, using SelfActivity's activity field as the
 * context.
 */
package com.draronia.abbus.self;

import android.content.Intent;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.georeminder.RemindersActivity;

class ReminderClickListener implements SelfMenuItem.OnItemClickListener {
	final SelfActivity activity;

	ReminderClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		Intent intent = new Intent();
		Analytics.logEvent(activity.activity,
				"EVENT_ID_MAIN_SELFACTIVITY_REMINDER");
		intent.setClass(activity.activity, RemindersActivity.class);
		activity.startActivity(intent);

	}
}
