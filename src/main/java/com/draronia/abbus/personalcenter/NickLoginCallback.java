/*
 * Result callback for AccountLoginHelper.loginWithNetworkCheck. It shows a progress dialog during
 * the request and dismisses it first on completion. On success it saves the login, broadcasts the
 * change and finishes the activity with RESULT_OK. A ServiceException with code 500 opens
 * NickRepeatActivity with the current parameters, unless the user is already on that screen, in
 * which case only the message is shown. Other failures show a toast whose text depends on which
 * screen is active.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.task.TaskCallback;

class NickLoginCallback implements TaskCallback<UserProfile> {
    
    final AccountLoginHelper helper;

    ProgressDialog progressDialog;
    
    NickLoginCallback(AccountLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onTaskStart(TaskCallback<UserProfile> callback) {
        progressDialog = UiHelper.showProgressDialogSimple(helper.activity, "", "登录中...");
    }
    
    @Override
    public void onTaskComplete(TaskCallback<UserProfile> callback, UserProfile profile,
            Exception exception) {
        onNickLoginResult(callback, profile, exception);
    }
    
    public void onNickLoginResult(TaskCallback<UserProfile> callback, UserProfile profile,
            Exception exception) {
        UiHelper.dismissProgressDialog(progressDialog);
        if (exception == null) {
            // The keyboard is hidden before the screen is finished.
            UiHelper.hideKeyboard(helper.activity);
            UiHelper.showToast(helper.activity, "登录成功");
            AbbusApplication.getInstance().getFavoriteManager().saveLogin(profile, helper.loginParams);
            helper.sendLogInOutBroadcast(helper.activity);
            // Passes no data intent, so the caller receives only the OK result code.
            helper.activity.setResult(Activity.RESULT_OK, null);
            helper.activity.finish();
        } else {
            if (exception instanceof ServiceException) {
                int code = ((ServiceException)exception).code;
                if (code == 500) {
                    // On the retry screen itself, the message is shown rather than opening that
                    // screen again from within it.
                    if (helper.activity instanceof NickRepeatActivity) {
                        UiHelper.showToast(helper.activity, exception.getMessage());
                    } else {
                        startNickRepeatActivity();
                    }                    
                } else {
                    UiHelper.showToast(helper.activity, exception.getMessage());
                }
            } else {
                if (helper.activity instanceof NickRepeatActivity) {
                    UiHelper.showToast(AbbusApplication.getInstance(), "修改用户名失败");
                } else {
                    UiHelper.showToast(AbbusApplication.getInstance(), "登录失败");
                }
            }
        }
    }
    
    private void startNickRepeatActivity() {
        Intent intent = new Intent(helper.activity, NickRepeatActivity.class);
        // Sends the current helper.loginParams under the "login_params" key. This putExtra call
        // compiles only if LoginParams is Serializable or Parcelable.
        intent.putExtra("login_params", helper.loginParams);
        // The launching activity's onActivityResult must match request code 3.
        helper.activity.startActivityForResult(intent, 3);
    }
}
