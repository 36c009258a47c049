/*
 * Background-load callback for real-time data. It ignores the start signal and, when the task
 * returns a stop list, reloads the tab's cached bus lines for the current city. Errors are
 * ignored.
 */
package com.draronia.abbus.wherebus;

import com.draronia.abbus.types.StopList;
import com.draronia.common.task.TaskCallback;

class LoadTaskCallback implements TaskCallback {
	final WhereBusTab tab;

	LoadTaskCallback(WhereBusTab whereBusTab) {
		super();
		this.tab = whereBusTab;
	}

	@Override
	public void onTaskComplete(TaskCallback task, Object obj, Exception e) {
		onResult((TaskCallback<StopList>) task, (StopList) obj, e);
	}

	@Override
	public void onTaskStart(TaskCallback task) {

	}

	public void onResult(TaskCallback<StopList> task, StopList stopList,
			Exception error) {
		// A null result leaves the previous cache in place, whether or not an error was reported.
		if (null != stopList) {
            tab.realDataLines = tab.realDataManager.getBusLines(tab.getCityName());
		}
	}
}
