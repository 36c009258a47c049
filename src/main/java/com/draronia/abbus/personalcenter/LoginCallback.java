/*
 * Silent result callback used by AccountLoginHelper.login, which shows nothing when the task
 * starts. On success it saves the profile with the helper's current parameters and broadcasts the
 * login change. On failure it shows a generic toast and does not display the exception's message.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;

class LoginCallback implements TaskCallback<UserProfile> {
    
    final AccountLoginHelper helper;

    LoginCallback(AccountLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onTaskStart(TaskCallback<UserProfile> callback) {
        
    }

    @Override
    public void onTaskComplete(TaskCallback<UserProfile> callback, UserProfile profile,
            Exception exception) {
        onLoginResult(callback, profile, exception);
    }
    
    public void onLoginResult(TaskCallback<UserProfile> callback, UserProfile profile,
            Exception exception) {
        if (exception == null) {
            // Saves whatever parameters the helper holds at completion time, not necessarily the
            // ones this request started with.
            AbbusApplication.getInstance().getFavoriteManager().saveLogin(profile, helper.loginParams);
            helper.sendLogInOutBroadcast(helper.activity);
        } else {
            UiHelper.showToast(AbbusApplication.getInstance(), "登录失败");
        }
    }
    
}
