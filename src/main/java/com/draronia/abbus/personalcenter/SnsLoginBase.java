/*
 * Runs an SNS login in two asynchronous platform stages: authorize the account, then fetch its
 * profile. Each stage's listener calls back into this object. The profile result reaches one
 * shared callback, which copies it into loginParams and starts the login. Subclasses supply the
 * account type and set the activity and loginParams that every stage reads.
 */
package com.draronia.abbus.personalcenter;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.draronia.abbus.types.SnsUser;
import com.draronia.common.task.TaskCallback;

public abstract class SnsLoginBase extends LoginTypeHandler {

    /**
     * A single instance serves both the start runnables and the profile results, so the dialog
     * opened in onTaskStart is the one closed on completion.
     */
    TaskCallback<SnsUser> callback = new SnsUserInfoListener(this);

    @Override
    public void performLogin() {
        String accountType = getAccountType();
        // Any type other than the two known strings is rejected here, before any platform is
        // contacted.
        if (accountType.equals("ACCOUNT_TYPE_SINA_WEIBO")) {
            startAuthorization(accountType);
        } else {
            if (!accountType.equals("ACCOUNT_TYPE_TENCENT_CONNECT")) {
                throw new IllegalArgumentException("无效的登录类型");
            }
            startAuthorization(accountType);
        }
    }

    private void startAuthorization(String accountType) {
        logStep("开始获取授权");
        if (accountType.equals("ACCOUNT_TYPE_TENCENT_CONNECT")) {
            authorizeQZone();
        } else {
            authorizeSinaWeibo();
        }
    }

    private void authorizeSinaWeibo() {
        Platform pf = ShareSDK
                .getPlatform(this.activity, SinaWeibo.NAME);
        // The SSO setting is applied only for Sina Weibo; QZone authorizes with the platform
        // default.
        pf.SSOSetting(true);
        pf.setPlatformActionListener(new SinaAuthListener(this));
        pf.authorize();
    }

    private void authorizeQZone() {
        Platform pf = ShareSDK.getPlatform(this.activity, QZone.NAME);
        pf.setPlatformActionListener(new QZoneAuthListener(this));
        pf.authorize();
    }

    final void fetchUserProfile(String accountType) {
        logStep("开始请用用户属性");
        // An unknown account type fetches nothing here and reaches no callback.
        if (accountType.equals("ACCOUNT_TYPE_SINA_WEIBO")) {
            fetchSinaUserInfo();
        } else {
            if (accountType.equals("ACCOUNT_TYPE_TENCENT_CONNECT")) {
                fetchQZoneUserInfo();
            }
        }
    }

    private void fetchSinaUserInfo() {
        Log.d("temp", "sina获取用户信息");
        // Posted before showUser, so on the UI thread onTaskStart runs ahead of the completion
        // that the listener posts later.
        this.activity.runOnUiThread(new SnsLoginStartRunnable(this));
        Platform pf = ShareSDK
                .getPlatform(this.activity, SinaWeibo.NAME);
        pf.setPlatformActionListener(new SinaUserInfoListener(this));
        // Passing null requests the profile of the account that was just authorized.
        pf.showUser(null);
    }

    private void fetchQZoneUserInfo() {
        Log.d("temp", "qq联合登录获取用户信息");
        this.activity.runOnUiThread(new QZoneLoginStartRunnable(this));
        Platform pf = ShareSDK.getPlatform(this.activity, QZone.NAME);
        pf.setPlatformActionListener(new QZoneUserInfoListener(this));
        pf.showUser(null);
    }

    final void logStep(String message) {
        String empty = "";
        // Log.d rejects a null message, and throwable messages can be null, so null is logged as
        // an empty string.
        Log.d("temp3", message == null ? empty : message);
    }

}
