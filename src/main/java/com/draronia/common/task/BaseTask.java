/*
 * Runs doExecute on AsyncTask's shared thread pool and reports to an optional callback on the main
 * thread. onTaskStart is called before the work, and onTaskComplete afterwards with either the
 * returned value or the caught exception.
 */
package com.draronia.common.task;

import android.os.AsyncTask;

/**
 * 在后台线程执行 doExecute，把结果或异常交给回调。
 */
public abstract class BaseTask<T> extends AsyncTask<Void, Void, Object> {

	private final TaskCallback<T> callback;

	private Exception error;

	public BaseTask(TaskCallback<T> callback) {
		this.callback = callback;
	}

	protected abstract Object doExecute() throws Exception;

	public BaseTask<T> execute() {
		// The pool executor lets tasks run in parallel instead of on the serial default.
		executeOnExecutor(THREAD_POOL_EXECUTOR);
		return this;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onTaskStart(callback);
		}
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			return doExecute();
		} catch (Exception e) {
			// The exception is kept in a field, and onPostExecute reads it after doInBackground;
			// the result is then null.
			error = e;
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			callback.onTaskComplete(callback, (T) result, error);
		}
	}
}
