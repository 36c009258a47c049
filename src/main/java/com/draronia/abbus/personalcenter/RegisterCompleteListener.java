/*
 * Callback for a registration task started from UserRegActivity. onTaskStart shows a progress
 * dialog. onTaskComplete passes the result to handleResult, which dismisses the dialog and, on
 * success, returns the form's email, nickname and password as a RESULT_OK intent and finishes the
 * activity. A ServiceException shows its own message; any other failure shows a generic toast.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;

class RegisterCompleteListener implements TaskCallback {
    final UserRegActivity activity;
    ProgressDialog progressDialog;

    RegisterCompleteListener(UserRegActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onTaskComplete(TaskCallback task, Object result, Exception e) {
	// The result must be a UserProfile or null, otherwise the cast throws.
	handleResult((TaskCallback<UserProfile>) task, (UserProfile) result, e);
    }

    @Override
    public void onTaskStart(TaskCallback task) {
	progressDialog = UiHelper.showProgressDialogSimple(activity, "注册", "注册中...");
    }

    public void handleResult(TaskCallback<UserProfile> task, UserProfile user, Exception e) {
	UiHelper.dismissProgressDialog(progressDialog);
	if (e == null) {
	    UiHelper.hideKeyboard(activity);
	    Intent intent = new Intent();
	    intent.putExtra("email", activity.form.email);
	    // The nickname is returned under the key "username", so the caller reads it by that key.
	    intent.putExtra("username", activity.form.nickname);
	    intent.putExtra("password", activity.form.password);
	    activity.setResult(Activity.RESULT_OK, intent);
	    activity.finish();
	} else if (e instanceof ServiceException) {
	    UiHelper.showToast(activity, e.getMessage());
	} else {
	    UiHelper.showToast(activity, "注册失败");
	}
    }
}
