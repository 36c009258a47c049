/*
 * Starts background login requests and gives each entry point its own result callback, so the same
 * LoginTask differs only in what happens after it finishes. autoLogin and loginCurrentUser rebuild
 * parameters from the stored user profile, while login and loginWithNetworkCheck take parameters
 * from the caller. Each entry point stores the parameters in loginParams before executing, because
 * the callbacks read helper.loginParams when they save the login. loginCurrentUser and
 * loginWithNetworkCheck show a network toast instead of starting a task when no network is
 * available.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;

public class AccountLoginHelper {
    
    Activity activity;

    /**
     * Holds the parameters of the most recent request. Callbacks read this field when their task
     * completes, so a newer request made before an older one finishes replaces what the older
     * callback saves.
     */
    LoginParams loginParams;
    
    /**
     * Each callback is created once per helper and reused by every request made through the same
     * entry point.
     */
    private TaskCallback<UserProfile> saveTask = new SaveAccountCallback(this);
    private TaskCallback<UserProfile> loginTask = new LoginCallback(this);
    private TaskCallback<UserProfile> loginWithProgressTask = new LoginProgressCallback(this);
    private TaskCallback<UserProfile> nickLoginTask = new NickLoginCallback(this);

    public AccountLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void autoLogin() {
        // Refreshes the login only when a session already exists. With no session, nothing runs
        // and no message is shown.
        if (isLoggedIn()) {
            loginParams = buildLoginParams();
            new LoginTask(saveTask, loginParams).execute();
        }
    }
    
    public void login(final LoginParams loginParams) {
        this.loginParams = loginParams;
        new LoginTask(loginTask, this.loginParams).execute();
    }
    
    public void loginCurrentUser() {
        boolean isNetworkAvailable = DeviceUtil.isNetworkAvailable();
        if (isNetworkAvailable) {
            loginParams = buildLoginParams();
            new LoginTask(loginWithProgressTask, loginParams).execute();
        } else {
            UiHelper.showToastById(AbbusApplication.getInstance(), R.string.check_net_work);
        }
    }
    
    public void loginWithNetworkCheck(LoginParams loginParams) {
        boolean isNetworkAvailable = DeviceUtil.isNetworkAvailable();
        if (isNetworkAvailable) {
            this.loginParams = loginParams;
            new LoginTask(nickLoginTask, this.loginParams).execute();
        } else {
            UiHelper.showToastById(AbbusApplication.getInstance(), R.string.check_net_work);
        }
    }

    public LoginParams buildLoginParams() {
        // Rebuilds the parameters from the stored user on every call, so changes saved to the
        // profile show up in the next request.
        UserProfile profile = AbbusApplication.getInstance().getFavoriteManager().getUser();
        LoginParams params = new LoginParams();
        params.email = profile.getJob();
        params.userId = profile.getDistrict();
        params.setAccountType(profile.getCompany());
        params.userName = profile.getZone();
        return params;
    }

    public boolean isLoggedIn() {
        String sessionId = AbbusApplication.getInstance().getFavoriteManager().getSession();
        // A null or empty session id both count as logged out. Any other value counts as logged
        // in.
        return !TextUtils.isEmpty(sessionId);
    }
    
    /**
     * 发送登录状态更改事件
     * 
     * @param context
     */
    void sendLogInOutBroadcast(Context context) {
        // LoginCallback, LoginProgressCallback and NickLoginCallback send this same action after
        // saving a successful login. SaveAccountCallback does not.
        Intent intent = new Intent("ACTION_USER_LOGIN_OUT");
        context.sendBroadcast(intent);
    }
}
