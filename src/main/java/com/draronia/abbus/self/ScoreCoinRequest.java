/*
 * Background task that asks the application's HTTP requester for the award of one score task,
 * identified by the id given at construction; doExecute returns that GetScoreCoinResult.
 */
package com.draronia.abbus.self;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class ScoreCoinRequest extends BaseTask {

    public ScoreCoinRequest(TaskCallback<GetScoreCoinResult> taskCallback, long paramLong) {
        super(taskCallback);
        this.taskId = paramLong;
    }

    protected GetScoreCoinResult fetchCoinResult() {
        return AbbusApplication.getInstance().getHttpRequester().fetchTaskAward(this.taskId);
    }

    protected Object doExecute() {
        return fetchCoinResult();
    }

    private long taskId;

}
