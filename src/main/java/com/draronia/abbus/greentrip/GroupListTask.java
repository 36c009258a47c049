/*
 * Background task that fetches a GroupResultList of the green-activity ranking. doExecute
 * delegates to fetchGroups, which passes the key and type given at construction to the
 * application's HTTP requester.
 */
package com.draronia.abbus.greentrip;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * 获取绿色出行组织 con任务
 */
public class GroupListTask extends BaseTask<GroupResultList> {

    private String key;
    private String type;

    public GroupListTask(TaskCallback<GroupResultList> callback, String key, String type) {
        super(callback);
        this.key = key;
        this.type = type;
    }

    @Override
    protected Object doExecute() {
        return fetchGroups();
    }

    protected GroupResultList fetchGroups() {
        return AbbusApplication.getInstance().getHttpRequester().fetchGreenActivRank(key, type);
    }

}
