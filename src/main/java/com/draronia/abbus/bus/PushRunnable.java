/*
 * Runnable that starts an AppIdQueryTask with the given content and a null callback, so no result
 * comes back to the activity.
 */
package com.draronia.abbus.bus;

import com.draronia.abbus.push.AppIdQueryTask;

class PushRunnable implements Runnable {
	final MainActivity activity;
	private final String content;

	PushRunnable(MainActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void run() {
		new AppIdQueryTask(null, content).execute();
	}
}
