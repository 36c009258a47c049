/*
 * Callback for the set-login-email task. onTaskStart shows a progress dialog; completion dismisses
 * it, hides the keyboard and branches on the exception alone, ignoring the response. On success it
 * saves the form's email and password locally, broadcasts a user-refresh action and finishes the
 * activity.
 */
package com.draronia.abbus.personalcenter;

import android.app.ProgressDialog;
import android.content.Intent;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;

class SetLoginEmailTaskListener implements TaskCallback<ApiResponse>{
    /**
     * Set in onTaskStart and dismissed in handleResult, so the start call must come before
     * completion for the dialog to close.
     */
    private ProgressDialog progressDialog;
    final SetLoginEmailActivity activity;

    SetLoginEmailTaskListener(SetLoginEmailActivity activity){
        this.activity = activity;
    }
    @Override
    public void onTaskComplete(TaskCallback<com.draronia.abbus.types.ApiResponse> task, com.draronia.abbus.types.ApiResponse res, Exception e) {
        handleResult(task, res, e);
    }

    @Override
    public void onTaskStart(TaskCallback<com.draronia.abbus.types.ApiResponse> task) {
        this.progressDialog = UiHelper.showProgressDialogSimple(activity, "", "正在设置邮箱");
    }

    public void handleResult(TaskCallback<ApiResponse> task, ApiResponse res, Exception e) {
        UiHelper.dismissProgressDialog(this.progressDialog);
        UiHelper.hideKeyboard(this.activity);

        if (e == null) {
            finishWithSuccess();
        } else if (e instanceof ServiceException) {
            UiHelper.showToast(this.activity, e.getMessage());
        } else {
            UiHelper.showToast(AbbusApplication.getInstance(), "设置邮箱失败");
        }
    }

    private void finishWithSuccess() {
        UiHelper.showToast(this.activity, "设置邮箱成功");
        // Values come from the activity's form, so the form must still hold the submitted entries
        // when the task completes.
        AbbusApplication.getInstance().getFavoriteManager().setUserEmail(activity.form.email);
        AbbusApplication.getInstance().getFavoriteManager().setPassword(activity.form.password);


        // 通知刷新用户信息
        Intent intent = new Intent("ACTION_REFRESH_USER");
        activity.sendBroadcast(intent);

        activity.finish();
    }


}
