/*
 * Download callback for real-time data. When the task starts it shows the tab's progress dialog.
 * When the task ends it closes that dialog, then either shows the load-failure dialog or shows a
 * three-second success toast and reloads the tab's cached bus lines for the current city.
 */
package com.draronia.abbus.wherebus;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.StopList;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;

class DownloadTaskCallback implements TaskCallback {
	final WhereBusTab tab;

	DownloadTaskCallback(WhereBusTab whereBusTab) {
		super();
		this.tab = whereBusTab;
	}

	@Override
	public void onTaskComplete(TaskCallback task, Object obj, Exception e) {
		// The result is cast to StopList, so the task must deliver a StopList or null.
		onResult((TaskCallback<StopList>) task, (StopList) obj, e);
	}

	@Override
	public void onTaskStart(TaskCallback task) {
		tab.showRealDataDialog();
	}

	public void onResult(TaskCallback<StopList> task, StopList stopList,
			Exception error) {
		tab.realDataDialog.dismiss();
		if (null != error) {
			tab.showLoadFailedDialog();
		} else {
		    UiHelper.showToastWithDuration(tab.activity, R.string.nextbus_line_download_success, 3000);

            //更新缓存的实时数据
            tab.realDataLines = tab.realDataManager.getBusLines(tab.getCityName());
		}
	}
}
