/*
 * Task callback that saves a finished task's UserConfig result through the application's favorite
 * manager; start events are ignored.
 */
package com.draronia.abbus.bus;

import com.draronia.abbus.types.UserConfig;
import com.draronia.common.task.TaskCallback;

class AdLoadListener implements TaskCallback {
	final MainActivity activity;

	AdLoadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(TaskCallback cb, Object result, Exception e) {
		// The raw result is cast to UserConfig, so a result of any other type fails here with
		// ClassCastException.
		handleAdResult(cb, (com.draronia.abbus.types.UserConfig) result, e);
	}

	@Override
	public void onTaskStart(TaskCallback cb) {
	}

	public void handleAdResult(
			TaskCallback<com.draronia.abbus.types.UserConfig> cb,
			final UserConfig data, Exception ex) {
		// A null result leaves the saved config unchanged, and the exception argument is never
		// looked at.
		if (data != null) {
			AbbusApplication.getInstance().getFavoriteManager()
					.saveReportConfig(data);
		}
	}
}
