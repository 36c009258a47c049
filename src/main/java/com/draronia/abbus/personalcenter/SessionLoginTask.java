/*
 * Background task that sends the stored session and the given token to the requester's updateFace
 * call, and returns its ApiResponse.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class SessionLoginTask extends BaseTask {

    private String token;

    public SessionLoginTask(TaskCallback<ApiResponse> callback,String token){
        super(callback);
        this.token = token;
    }

    protected ApiResponse loginWithSession() {

        // The session is read when the task runs, so it reflects the value stored most recently,
        // not the value at construction.
        String session = AbbusApplication.getInstance().getFavoriteManager().getSession();
        return AbbusApplication.getInstance().getHttpRequester().updateFace(session, this.token);

    }

    @Override
    protected Object doExecute() {
        return loginWithSession();
    }

}
