/*
 * Background task that fetches one page of score tasks from the application's HTTP requester. The
 * constructor takes type, token, page and page size, while fetchTasks receives the token first and
 * then the type. Each number is sent as its decimal string, e.g. page 2 becomes "2".
 */
package com.draronia.abbus.self;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class ScoreTaskListRequest extends BaseTask {

    public ScoreTaskListRequest(TaskCallback<ScoreTaskList> taskCallback, int paramInt1, String paramString,
                                int paramInt2, int paramInt3) {
        super(taskCallback);
        this.type = paramInt1;
        this.token = paramString;
        this.page = paramInt2;
        this.pageSize = paramInt3;
    }

    protected ScoreTaskList fetchTaskList() {
        return AbbusApplication.getInstance().getHttpRequester().fetchTasks(this.token, String.valueOf(this.type),
                String.valueOf(this.page), String.valueOf(this.pageSize));
    }

    protected Object doExecute() {
        return fetchTaskList();
    }

    private int type;
    private String token;
    private int page;
    private int pageSize;

}
