/*
 * Adds a cancellation hook to the start and completion callbacks.
 */
package com.draronia.common.task;

/**
 * 可取消任务的回调。
 */
public interface TaskCallback2<T> extends TaskCallback<T> {

	void onTaskCancelled(TaskCallback2<T> task);
}
