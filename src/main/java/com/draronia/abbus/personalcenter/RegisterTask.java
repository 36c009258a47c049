package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

/**
 * Sends the registration form through the shared HTTP requester when the task runs.
 */
public class RegisterTask extends BaseTask {

    public static class RegisterParams implements ResultType {
        /**
         * All three fields start as empty strings, never null unless a caller assigns null.
         */
        public String username = "";
        public String password = "";
        public String email = "";
    }

    private  RegisterParams params;

    public RegisterTask(TaskCallback<ApiResponse> callback,RegisterParams p) {
        super(callback);

        this.params = p;
    }

    protected ApiResponse registerUser() {
        return AbbusApplication.getInstance().getHttpRequester().changePassword(this.params);
    }

    @Override
    protected Object doExecute() {
        return registerUser();
    }

}
