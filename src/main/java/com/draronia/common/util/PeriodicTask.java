/*
 * Repeats a Runnable on a Handler: runTask runs it once at once, clears any pending runner and
 * posts PeriodicTaskRunnable, which runs the task and reposts itself every interval until cancel.
 */
package com.draronia.common.util;

import android.os.Handler;

public class PeriodicTask {

	private Handler handler;
	Runnable task;
	private long intervalMillis = 10000;

	Runnable runner = new PeriodicTaskRunnable(this);

	public PeriodicTask(Handler handler) {
		this.handler = handler;
	}

	public void setTask(Runnable task) {
		this.task = task;
	}

	public void runTask() {
		if ((task == null) || (handler == null)) {
			throw new RuntimeException("task 为空 或者 handler为空");
		}
		task.run();
		cancelScheduled();
		scheduleNext();
	}

	public void setIntervalSeconds(int seconds) {
		intervalMillis = (seconds * 1000);
	}

	public void cancelScheduled() {
		handler.removeCallbacks(runner);
	}

	final void scheduleNext() {
		handler.postDelayed(runner, intervalMillis);
	}

	public void runNow() {
		runTask();
	}

	/**
	 * With the handler nulled, a later runTask or runNow throws.
	 */
	public void cancel() {
		cancelScheduled();
		this.task = null;
		this.handler = null;
	}

}
