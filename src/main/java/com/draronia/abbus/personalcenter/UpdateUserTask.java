/*
 * Task that sends UserParams through the HTTP requester's sendVercode method and returns the
 * ApiResponse as its result.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class UpdateUserTask extends BaseTask {

    private UserParams params;

    public UpdateUserTask(TaskCallback<ApiResponse> taskCallback,
                          UserParams params) {
        super(taskCallback);
        this.params = params;
    }

    @Override
    protected Object doExecute() {
        return updateUser();
    }

    protected ApiResponse updateUser() {
        return AbbusApplication.getInstance().getHttpRequester().sendVercode(params);
    }

    /**
     * Request body with a single field, nickname, passed to the requester as it is.
     */
    public static class UserParams implements ResultType {
        public String nickname = "";
    }

}
