/*
 * Loads the offline data list as a background task. doExecute hands the work to loadOfflineData,
 * which asks the application's HTTP requester for data matching the stored request. The
 * constructor gives the callback to BaseTask and keeps the request for that call.
 */
package com.draronia.abbus.offlinedata;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class OfflineDataListTask extends BaseTask {

	@Override
	protected Object doExecute() {
		return loadOfflineData();
	}

	private OfflineDataRequest request;

	public OfflineDataListTask(TaskCallback<OfflineDataList> taskCallback,
							   OfflineDataRequest request) {
		super(taskCallback);
		this.request = request;
	}

	protected OfflineDataList loadOfflineData() {
		return AbbusApplication.getInstance().getHttpRequester()
				.fetchOfflineData(request);
	}

	public static class OfflineDataRequest implements ResultType {
		/**
		 * City the offline data is requested for.
		 */
		public String cityName;
	}
}
