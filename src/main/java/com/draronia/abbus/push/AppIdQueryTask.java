/*
 * Background task that sends the push registration key, together with the user ID stored in
 * preferences, to the server through the application's HTTP requester. Every instance reports its
 * outcome to one static AppIdQueryListener.
 */
package com.draronia.abbus.push;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/*
 * 发送推送的ID到服务器
 */
public class AppIdQueryTask extends BaseTask {

    private static TaskCallback<ApiResponse> listener = new AppIdQueryListener();
    private String appKey;

    @Override
    protected Object doExecute() {
        return queryAppId();
    }

    /**
     * BaseTask is handed the static shared listener, so the outcome of every instance ends up in
     * AppIdQueryListener's error logging.
     */
    public AppIdQueryTask(TaskCallback<ApiResponse> listener, String appKey) {
        super(AppIdQueryTask.listener);
        this.appKey = appKey;

    }

    /*
     * 开始请求数据
     */
    protected ApiResponse queryAppId() {
        ApiResponse response = null;
        String userId = AbbusApplication.getInstance().getFavoriteManager().getUserId();

        // The server response is returned unchanged as the task result for BaseTask to deliver.
        response = AbbusApplication.getInstance().getHttpRequester().updateToken(appKey, userId);

        return response;
    }

}
