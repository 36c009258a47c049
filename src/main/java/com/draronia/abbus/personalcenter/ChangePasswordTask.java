/*
 * Changes the user's password in the background: the caller fills a PasswordParams with the user
 * name, the current password and the new one, and doExecute hands them to the application's HTTP
 * requester, whose ApiResponse is the task's result.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

/**
 * Sends the password change through the shared HTTP requester when the task runs.
 */
public class ChangePasswordTask extends BaseTask {

    /**
     * Each field starts as an empty string, so a field the caller leaves unset is "" rather than
     * null.
     */
    public static class PasswordParams implements ResultType {
        public String username = "";
        public String password = "";
        public String newPassword = "";
    }

    private  PasswordParams params;

    public ChangePasswordTask(TaskCallback<ApiResponse> callback,PasswordParams p) {
        super(callback);

        this.params = p;
    }

    /**
     * The params from the constructor are passed on as given; nothing here checks them.
     */
    protected ApiResponse changePassword() {
        return AbbusApplication.getInstance().getHttpRequester().changePassword(this.params);
    }

    @Override
    protected Object doExecute() {
        return changePassword();
    }

}
