/*
 * Shared callback for SNS profile fetches. onTaskStart shows a progress dialog. Completion
 * dismisses it, logs any error, and, when a user arrived, copies that user into the owner's
 * loginParams before starting login for the owner's account type.
 */
package com.draronia.abbus.personalcenter;

import android.app.ProgressDialog;

import com.draronia.abbus.types.SnsUser;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;

class SnsUserInfoListener implements TaskCallback<SnsUser> {
    private ProgressDialog progressDialog;
    final SnsLoginBase owner;

    SnsUserInfoListener(SnsLoginBase owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskComplete(TaskCallback<SnsUser> taskCallback, SnsUser u, Exception e) {
        handleResult(taskCallback, u, e);
    }

    @Override
    public void onTaskStart(TaskCallback<SnsUser> taskCallback) {
        // Skips the dialog when the activity is null or finishing, leaving the field as it was.
        if (!(this.owner.activity == null || this.owner.activity.isFinishing())) {
            this.progressDialog = UiHelper.showProgressDialogSimple(this.owner.activity, "", "正在获取头像信息...");
        }
    }

    public void handleResult(TaskCallback<SnsUser> taskCallback, SnsUser u, Exception e) {
        UiHelper.dismissProgressDialog(this.progressDialog);
        if (e != null) {
            this.owner.logStep(e.toString());
        }
        if (u != null) {
            // The nickname goes into userId and the avatar URL into mobile; these are the fields
            // LoginTask's SNS branch passes to loginWithSns.
            this.owner.loginParams.userId = u.getNickname();
            this.owner.loginParams.mobile = u.getAvatarUrl();
            this.owner.loginParams.setGender(u.getGender());
            this.owner.startLogin(this.owner.getAccountType());
        }
    }
}
