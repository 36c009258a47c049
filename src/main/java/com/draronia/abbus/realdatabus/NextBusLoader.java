/*
 * Single shared loader that runs at most one NextBusLoadTask at a time, saves each result into
 * NextBusCache and forwards it to the caller's callback once. Starting a new load cancels the
 * running task and replaces the callback.
 */
package com.draronia.abbus.realdatabus;

import com.draronia.abbus.types.StopList;
import com.draronia.common.task.TaskCallback;

public class NextBusLoader implements TaskCallback {
	private static NextBusLoader instance = new NextBusLoader();
	private NextBusCache cache;
	private TaskCallback<StopList> callback;
	private NextBusLoadTask task;

	@Override
	public void onTaskComplete(TaskCallback task, Object result,
			Exception exception) {
		this.onLoadDone((TaskCallback<StopList>) task, (StopList) result,
				exception);
	}

	private NextBusLoader() {
		super();
		cache = new NextBusCache();
	}

	public static NextBusLoader getInstance() {
		return instance;
	}

    public void load(String city, TaskCallback<StopList> taskCallback) {
        callback = taskCallback;
        if (task != null) {
            task.cancel(true);
        }
        task = new NextBusLoadTask(this, newRequest(city));
		task.execute();
    }

	/**
	 * Clearing the callback means a result that still arrives updates the cache but reaches no
	 * caller.
	 */
	public void cancel() {
		if (task != null) {
			callback = null;
			task.cancel(true);
			task = null;
		}
	}

	private NextBusLoadTask.CityRequest newRequest(String name) {
		NextBusLoadTask.CityRequest request = new NextBusLoadTask.CityRequest(name);
		return request;
	}

	@Override
	public void onTaskStart(TaskCallback task) {
		if (callback != null)
			callback.onTaskStart(callback);
	}

	public void onLoadDone(TaskCallback<StopList> task, StopList stopList,
			Exception exception) {
		// The cache sees every result, including null ones and those with an exception; the
		// callback is cleared afterwards so it fires once.
		this.task = null;
		cache.onLoaded(stopList, exception);
		if (callback != null) {
			callback.onTaskComplete(callback, stopList, exception);
			callback = null;
		}
	}

}
