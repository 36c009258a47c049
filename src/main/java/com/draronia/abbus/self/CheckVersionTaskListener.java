/*
 * Callback for the version-check task. On start it shows a cancelable progress dialog whose cancel
 * listener stops the task. On completion it casts the result to VersionData and forwards it to
 * onVersionResult, which closes the dialog and then shows a network error, an update dialog or a
 * no-update toast.
 */
package com.draronia.abbus.self;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.draronia.abbus.types.VersionData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.task.TaskCallback2;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.util.VersionUpdateDialog;

class CheckVersionTaskListener implements TaskCallback2 {
	CheckVersionTaskListener(SelfActivity activity) {
		this.activity = activity;
		// The cancel listener is built once here and passed to every progress dialog this callback
		// shows.
		this.cancelListener = new CheckVersionCancelListener(this);
	}

	public void onTaskComplete(TaskCallback paramTaskCallback,
			Object paramObject, Exception paramException) {
		onVersionResult(paramTaskCallback, (VersionData) paramObject,
				paramException);
	}

	public void onTaskStart(TaskCallback paramTaskCallback) {
		this.progressDialog = UiHelper.showProgressDialog(this.activity.activity,
				"", "检查新版本", this.cancelListener);
	}

	public void onVersionResult(TaskCallback<VersionData> paramTaskCallback,
			VersionData paramVersionData, Exception paramException) {
		// Dismissed first, so every outcome, errors included, removes the progress dialog.
		UiHelper.dismissProgressDialog(this.progressDialog);
		if (paramException != null) {
			NetworkErrorHandler.showNetworkError(this.activity.activity,
					paramException);
		} else {
			boolean flag = VersionUpdateDialog.hasDownloadUrl(paramVersionData);
			// A download URL means an update exists: the static dialogShown flag is set, the
			// update dialog opens, and item 7 of the detail adapter is marked selected.
			if (flag) {
				VersionUpdateDialog.dialogShown = true;
				VersionUpdateDialog.showUpdateDialog(this.activity.activity,
						paramVersionData);
				this.activity.detailAdapter.setItemSelected(flag, 7);
			} else
				UiHelper.showToast(this.activity.activity,
						new StringBuffer().append("当前版本为5.6.1，无需更新").toString());
		}
	}

	public void onTaskCancelled(TaskCallback2 paramTaskCallback2) {
		TraceLogger.debug("check version cancel");
	}
	
	final SelfActivity activity;
	ProgressDialog progressDialog;
	DialogInterface.OnCancelListener cancelListener;
}
