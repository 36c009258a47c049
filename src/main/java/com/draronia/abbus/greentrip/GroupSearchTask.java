/*
 * Background task that asks the application's HTTP requester to add the user to a green-activity
 * group identified by key and type. doExecute returns the resulting RouteInfo through
 * fetchGroupSearch.
 */
package com.draronia.abbus.greentrip;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.RouteInfo;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * 加入绿色出行组织任务
 */
public class GroupSearchTask extends BaseTask<RouteInfo> {

    private String key;

    private String type;

    public GroupSearchTask(TaskCallback<RouteInfo> callback, String key, String type) {
        super(callback);
        this.key = key;
        this.type = type;

    }

    @Override
    protected Object doExecute() {
        return fetchGroupSearch();
    }

    protected RouteInfo fetchGroupSearch() {
        return AbbusApplication.getInstance().getHttpRequester().addToGreenActiv(key, type);
    }

}
