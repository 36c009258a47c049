/*
 * Runnable that, when run, asks its activity to cancel notifications, passing the activity and its
 * current launch intent.
 */
package com.draronia.abbus.georeminder;

final class ReminderCompleteRunnable implements Runnable {
	
	final ReminderCompleteNotifyActivity activity;

	ReminderCompleteRunnable(ReminderCompleteNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cancelNotifications(activity, activity.getIntent());
	}
}
