/*
 * Login handler for the app's own account type. performLogin passes the fixed account-type string
 * to the inherited startLogin, and validateAccountType checks the fields of loginParams, showing a
 * toast and returning 1 at the first failure or returning 0 when every check passes.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.text.TextUtils;

import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.ui.FormValidators;
import com.draronia.abbus.ui.UiHelper;

public class AccountLoginTask extends LoginTypeHandler {

    public AccountLoginTask(LoginParams loginParams, Activity activity) {
        this.loginParams = loginParams;
        this.activity = activity;
    }

    @Override
    public String getAccountType() {
        return "ACCOUNT_TYPE_DRARONIA";
    }

    @Override
    protected int validateAccountType(String accountType) {
        // An empty display id stops here, so the password check below is not run. The accountType
        // argument is not read.
        if (TextUtils.isEmpty(loginParams.getDisplayId())) {
            UiHelper.showToast(activity, "用户名不能为空");
            return 1;
        }

        FormValidators.PasswordValidator validator = new FormValidators.PasswordValidator(
                loginParams.userName, loginParams.userName);
        if (!validator.isValid()) {
            UiHelper.showToast(activity, validator.getMessage());
            return 1;
        }
        return 0;
    }

    @Override
    public void performLogin() {
        startLogin(getAccountType());
    }

}
