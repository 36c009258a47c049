/*
 * Quiet result callback used by autoLogin, which shows nothing when the task starts. On success it
 * only saves the returned profile with the helper's parameters and sends no broadcast. Failures
 * are dropped without any message, so this callback leaves the stored login unchanged when the
 * refresh fails.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.UserProfile;
import com.draronia.common.task.TaskCallback;

class SaveAccountCallback implements TaskCallback<UserProfile> {
    
    final AccountLoginHelper helper;

    SaveAccountCallback(AccountLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onTaskStart(TaskCallback<UserProfile> callback) {
        //do nothing
    }

    @Override
    public void onTaskComplete(TaskCallback<UserProfile> callback, UserProfile profile,
            Exception exception) {
        onSaveResult(callback, profile, exception);
    }
    
    public void onSaveResult(TaskCallback<UserProfile> callback, UserProfile profile,
            Exception exception) {
        if (exception == null) {
            AbbusApplication.getInstance().getFavoriteManager().saveLogin(profile, helper.loginParams);
        }
    }
}
