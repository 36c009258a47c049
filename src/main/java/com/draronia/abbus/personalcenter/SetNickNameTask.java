/*
 * Background task that passes a nickname parameter object to the requester's updateUname call and
 * returns its ApiResponse.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class SetNickNameTask extends BaseTask {

    public static class SetNickNameParams implements ResultType {
        /**
         * Starts as an empty string rather than null, so a params object that is never filled
         * still carries a string.
         */
        public String nickName = "";
    }

    /**
     * Held by reference and passed whole to the requester, which decides how its fields are sent.
     */
    private  SetNickNameParams params;

    public SetNickNameTask(TaskCallback<ApiResponse> callback,SetNickNameParams p) {
        super(callback);

        this.params = p;
    }

    protected ApiResponse fetchNickName() {
        return AbbusApplication.getInstance().getHttpRequester().updateUname(this.params);
    }

    @Override
    protected Object doExecute() {
        return fetchNickName();
    }

}
