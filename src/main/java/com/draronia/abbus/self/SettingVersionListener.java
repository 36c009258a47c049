/*
 * Callback for the version check task. onTaskStart opens the progress dialog and stores it in
 * progressDialog. onTaskComplete dismisses that dialog and then shows a network error, the update
 * dialog or a toast, so start must run before complete.
 */
package com.draronia.abbus.self;

import android.app.ProgressDialog;

import com.draronia.abbus.types.VersionData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.task.TaskCallback2;
import com.draronia.common.util.NetworkErrorHandler;
import com.draronia.common.util.VersionUpdateDialog;

/**
 * The settings screen's version check: a progress dialog while it runs, then the update dialog or
 * the current version.
 */
class SettingVersionListener implements TaskCallback2<VersionData> {
	final SettingActivity activity;
	ProgressDialog progressDialog;

	SettingVersionListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onTaskStart(TaskCallback<VersionData> task) {
		progressDialog = UiHelper.showProgressDialogSimple(activity, "", "检查新版本");
	}

	public void onTaskComplete(TaskCallback<VersionData> task, VersionData result, Exception e) {
		// Dismissed before branching, so it closes on errors as well as on success.
		UiHelper.dismissProgressDialog(progressDialog);
		if (e != null) {
			NetworkErrorHandler.showNetworkError(activity, e);
		} else if (VersionUpdateDialog.hasDownloadUrl(result)) {
			// The shared dialogShown flag is set before showing, which marks the update dialog as
			// already offered.
			VersionUpdateDialog.dialogShown = true;
			VersionUpdateDialog.showUpdateDialog(activity, result);
		} else {
			UiHelper.showToast(activity, "当前版本为5.6.1，无需更新");
		}
	}

	public void onTaskCancelled(TaskCallback2<VersionData> task) {
	}
}
