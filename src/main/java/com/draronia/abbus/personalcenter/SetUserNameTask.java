/*
 * Background task that passes a name parameter object to the requester's setEmail call and returns
 * its ApiResponse.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class SetUserNameTask extends BaseTask {

    public static class SetUserNameParams implements ResultType {
        /**
         * Starts as an empty string rather than null, so a params object that is never filled
         * still carries a string.
         */
        public String name = "";
    }

    /**
     * Held by reference, so the name value is read only when the task runs.
     */
    private  SetUserNameParams params;

    public SetUserNameTask(TaskCallback<ApiResponse> callback,SetUserNameParams p) {
        super(callback);

        this.params = p;
    }

    protected ApiResponse fetchUser() {
        return AbbusApplication.getInstance().getHttpRequester().setEmail(this.params);
    }

    @Override
    protected Object doExecute() {
        return fetchUser();
    }

}
