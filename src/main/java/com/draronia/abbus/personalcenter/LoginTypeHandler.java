/*
 * Base for login strategies, each chosen by create from an account-type string. Three strings map
 * to three subclasses, and any other string throws IllegalArgumentException. startLogin writes the
 * account type into the parameters and lets a subclass veto the login through validateAccountType.
 * On a result of 0 it hands off to AccountLoginHelper.loginWithNetworkCheck, which starts the
 * request only when a network is available.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.Intent;

import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.ui.UiHelper;

public abstract class LoginTypeHandler {
    
    protected Activity activity;
    /**
     * Must be non-null before startLogin, which writes the account type into it.
     */
    protected LoginParams loginParams;

    public abstract String getAccountType();

    public abstract void performLogin();
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    
    public LoginParams getLoginParams() {
        return loginParams;
    }
    
    public void startLogin(String accountType) {
        TraceLogger.debug("开始执行示例登录接口");
        loginParams.setAccountType(accountType);
        // Any non-zero result stops the login without a message, even though the type has already
        // been written into loginParams.
        if (validateAccountType(accountType) == 0) {
            loginWithParams(loginParams);
        }
    }
    
    public static LoginTypeHandler create(String type, LoginParams params, Activity activity) {
        LoginTypeHandler loginTypeHandler;
        // A null type makes this equals call throw NullPointerException.
        if (type.equals("ACCOUNT_TYPE_DRARONIA")) {
            loginTypeHandler = new AccountLoginTask(params, activity);
        } else if (type.equals("ACCOUNT_TYPE_SINA_WEIBO")){
            loginTypeHandler = new SinaWeiboLogin(params, activity);
        } else if (type.equals("ACCOUNT_TYPE_TENCENT_CONNECT")) {
            loginTypeHandler = new QZoneLogin(params, activity);
        } else {
            throw new IllegalArgumentException("无效的登录类型");
        }
        return loginTypeHandler;
    }
    
    /**
     * 返回0时继续执行登录，子类可覆盖
     * 
     * @param type
     * @return
     */
    protected int validateAccountType(String type) {
        return 0;
    }
    
    private void loginWithParams(LoginParams params) {
        // Hides the keyboard first. It then uses a new helper for each attempt, so no helper state
        // carries over between logins.
        UiHelper.hideKeyboard(activity);
        AccountLoginHelper checker = new AccountLoginHelper(activity);
        checker.loginWithNetworkCheck(params);
    }
}
