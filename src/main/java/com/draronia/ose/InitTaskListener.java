/*
 * Receives the outcome of the offline-data initialization task and reports it. It broadcasts when
 * the task starts; on completion it clears the manager's in-progress status, marks the engine
 * initialized on success, and broadcasts the result code and any exception.
 */
package com.draronia.ose;

import android.content.Intent;

import com.draronia.common.task.TaskCallback;

/**
 * 离线数据初始化任务的回调
 */
class InitTaskListener implements TaskCallback {
	final OfflineEngineManager owner;

	InitTaskListener(OfflineEngineManager owner) {
		this.owner = owner;
	}

	@Override
	public void onTaskStart(TaskCallback task) {
		// 发送初始化离线数据的intent
		Intent intent = new Intent(
				"ACTION_START_INIT_OFFLINE_DATA");
		owner.context.sendBroadcast(intent);
	}

	/**
	 * 任务完成执行此方法；
	 */
	@Override
	public void onTaskComplete(TaskCallback callback, Object task, Exception result) {
		onInitResult((TaskCallback<Integer>) callback, (Integer) task, result);
	}

	public void onInitResult(TaskCallback<Integer> callback,
			Integer result, Exception exception) {
		// Reset before the success check so a failed attempt leaves the manager free to start
		// again; only result 0 with no exception counts as success, matching the 0/-1 code from
		// the init task.
		owner.initStatus = 0;
		if (exception == null && result.intValue() == 0) {
			owner.setInitialized(true);
		}

		// 发送结束初始化离线数据的Intent
		Intent intent = new Intent("FINISH_INIT_OFFLINE_DATA");
		intent.putExtra("EXTRA_FINISH_INIT_OFFLINE_DATA_RESULT",
				result.intValue());
		intent.putExtra("EXTRA_FINISH_INIT_OFFLINE_DATA_EXCEPTION",
				exception);
		owner.context.sendBroadcast(intent);
	}
}
