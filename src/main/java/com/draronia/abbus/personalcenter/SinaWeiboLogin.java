/*
 * SNS login variant whose account type string sends SnsLoginBase down its Sina Weibo authorization
 * and profile path.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;

import com.draronia.abbus.types.LoginParams;

public class SinaWeiboLogin extends SnsLoginBase {

    public SinaWeiboLogin(LoginParams loginParams, Activity activity) {

        this.loginParams = loginParams;

        this.activity = activity;
    }

    @Override
    public String getAccountType() {
        return "ACCOUNT_TYPE_SINA_WEIBO";
    }

}
