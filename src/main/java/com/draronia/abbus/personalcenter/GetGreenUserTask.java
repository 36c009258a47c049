package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * 获取爱心用户的任务
 */
public class GetGreenUserTask extends BaseTask {

    /*
     * (non-Javadoc)
     * @see com.draronia.common.task.Task#doExecute()
     */
    @Override
    protected Object doExecute() {
        // The GetGreenUserResult returned here is the task's only result.
        return fetchUser();
    }

    /**
     * Constructs a <code>GetGreenUserTask</code> with the specified task
     * callback.
     * 
     * @param callback the task callback
     */
    public GetGreenUserTask(final TaskCallback callback) {
        super(callback);
    }

    /**
     * 获取爱心用户
     * @return 爱心用户结果
     */
    protected GetGreenUserResult fetchUser() {
        // Uses the application's shared requester, and this request is the only work the task
        // does.
        return AbbusApplication.getInstance().getHttpRequester().fetchGreenUser();
    }
}
