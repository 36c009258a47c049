/*
 * Background task that passes a phone parameter object to the requester's setPwd call and returns
 * its ApiResponse.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class SetPhoneNumberTask extends BaseTask {

    public static class SetPhoneNumberParams implements ResultType {
        /**
         * Starts as an empty string rather than null, so a params object that is never filled
         * still carries a string.
         */
        public String phone = "";
    }

    /**
     * Held by reference, so the phone value is read only when the task runs.
     */
    private  SetPhoneNumberParams params;

    public SetPhoneNumberTask(TaskCallback<ApiResponse> callback,SetPhoneNumberParams p) {
        super(callback);

        this.params = p;
    }

    protected ApiResponse fetchPhone() {
        return AbbusApplication.getInstance().getHttpRequester().setPwd(this.params);
    }

    @Override
    protected Object doExecute() {
        return fetchPhone();
    }

}
