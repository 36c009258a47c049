/*
 * Ties a task's lifecycle to a cancelable progress dialog on the given activity. onTaskStart shows
 * the dialog, and onTaskComplete dismisses it and routes to onResult. onResult shows a network
 * error when there is an exception and otherwise passes the result to the subclass.
 */
package com.draronia.common.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.draronia.common.util.NetworkErrorHandler;

/**
 * 任务进行时显示进度框的回调；出错时提示网络错误，成功时交给 onResult。
 */
public abstract class AsyncTaskCallback<T> implements TaskCallback<T>,
		DialogInterface.OnCancelListener {

	protected final Activity activity;

	private final int titleId;

	private final int messageId;

	private ProgressDialog dialog;

	public AsyncTaskCallback(Activity activity, int titleId, int messageId) {
		this.activity = activity;
		this.titleId = titleId;
		this.messageId = messageId;
	}

	@Override
	public void onTaskStart(TaskCallback<T> task) {
		// No dialog is shown over a finishing activity, so dialog can stay null; onTaskComplete
		// checks for that before dismissing.
		if (!activity.isFinishing()) {
			// The two true flags make the dialog indeterminate and cancelable, with this object as
			// its cancel listener.
			dialog = ProgressDialog.show(activity, activity.getString(titleId),
					activity.getString(messageId), true, true, this);
		}
	}

	@Override
	public void onTaskComplete(TaskCallback<T> task, T result, Exception e) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		onResult(result, e);
	}

	/**
	 * An exception takes precedence over the result: the one-argument onResult runs only when e is
	 * null.
	 */
	protected void onResult(T result, Exception e) {
		if (e != null) {
			NetworkErrorHandler.showNetworkError(activity, e);
		} else {
			onResult(result);
		}
	}

	protected abstract void onResult(T result);

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
