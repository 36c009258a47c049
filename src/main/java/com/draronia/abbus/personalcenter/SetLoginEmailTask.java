/*
 * Background task that sends the login form's account name, encrypted password, new email and
 * password to the requester's bindSnsEmail call, and returns its ApiResponse.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class SetLoginEmailTask extends BaseTask {

    /**
     * The task listener later stores the email and password from the activity's form, not from
     * this reference.
     */
    private SetLoginEmailActivity.LoginForm params;

    public SetLoginEmailTask(SetLoginEmailActivity.LoginForm params,TaskCallback<ApiResponse> callback) {
        super(callback);

        this.params = params;
    }

    protected ApiResponse setLoginEmail() {

        return AbbusApplication.getInstance().getHttpRequester().bindSnsEmail(params.getAccountName(),params.getEncryptedPassword(),params.email,params.password);

    }

    @Override
    protected Object doExecute() {
        return setLoginEmail();
    }

}
