/*
 * Background task that fetches a city's real-time bus lines: doExecute passes the CityRequest to
 * the application's HTTP requester and returns the resulting StopList as the task result.
 */
package com.draronia.abbus.realdatabus;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.StopList;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class NextBusLoadTask extends BaseTask {
	private CityRequest request;

	@Override
	protected Object doExecute() {
		return loadData();
	}

	public NextBusLoadTask(TaskCallback<StopList> callback, CityRequest request) {
		super(callback);
		this.request = request;
	}

	protected StopList loadData() {
		return AbbusApplication.getInstance()
				.getHttpRequester().fetchNextBusLines(request);
	}

	public static class CityRequest {
		String city;

		public String getCity() {
			return city;
		}

		public CityRequest(String city) {
			super();
			this.city = city;
		}
	}

}
