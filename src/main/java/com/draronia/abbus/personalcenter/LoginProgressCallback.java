/*
 * Result callback used by loginCurrentUser, which wraps the request in a progress dialog. On
 * completion it first closes the dialog opened in onTaskStart, whatever the outcome. On success it
 * shows a toast, saves the profile with the helper's parameters and broadcasts the change. On
 * failure a ServiceException's own message is shown, and any other exception gets a generic toast.
 */
package com.draronia.abbus.personalcenter;

import android.app.ProgressDialog;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;

class LoginProgressCallback implements TaskCallback<UserProfile> {
    
    final AccountLoginHelper helper;
    
    /**
     * Reassigned by each onTaskStart, so it always refers to the dialog of the latest task.
     */
    ProgressDialog progressDialog;

    LoginProgressCallback(AccountLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onTaskStart(TaskCallback<UserProfile> callback) {
        progressDialog = UiHelper.showProgressDialogSimple(helper.activity, "", "登录中...");
    }

    @Override
    public void onTaskComplete(TaskCallback<UserProfile> callback, UserProfile profile,
            Exception exception) {
        onLoginResult(callback, profile, exception);
    }
    
    public void onLoginResult(TaskCallback<UserProfile> callback, UserProfile profile,
            Exception exception) {
        // Dismissing before the branch ensures that neither outcome leaves the dialog on screen.
        UiHelper.dismissProgressDialog(progressDialog);
        if (exception == null) {
            UiHelper.showToast(helper.activity, "登录成功");
            AbbusApplication.getInstance().getFavoriteManager().saveLogin(profile, helper.loginParams);
            helper.sendLogInOutBroadcast(helper.activity);
        } else {
            if (exception instanceof ServiceException) {
                UiHelper.showToast(helper.activity, exception.getMessage());
            } else {
                // Uses the application context for this toast, unlike the activity context used in
                // the other branches.
                UiHelper.showToast(AbbusApplication.getInstance(), "登录失败");
            }
        }
    }
}
