/*
 * Start and completion hooks; BaseTask passes the callback itself as task.
 */
package com.draronia.common.task;

/**
 * 任务的回调：开始时调用 onTaskStart，结束时以结果或异常调用 onTaskComplete。
 */
public interface TaskCallback<T> {

	void onTaskStart(TaskCallback<T> task);

	void onTaskComplete(TaskCallback<T> task, T result, Exception e);
}
