/*
 * Background task that searches green groups within a region; doExecute returns a GroupResultList
 * through fetchGroupsByRegion.
 */
package com.draronia.abbus.greentrip;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * 按大区搜索组织con任务
 */
public class RegionGroupListTask extends BaseTask<GroupResultList> {

    private String region;
    private String key;
    private String type;

    public RegionGroupListTask(TaskCallback<GroupResultList> callback, String region, String key,
            String type) {
        super(callback);
        this.region = region;
        this.key = key;
        this.type = type;
    }

    @Override
    protected Object doExecute() {
        return fetchGroupsByRegion();
    }

    protected GroupResultList fetchGroupsByRegion() {
        // The requester takes type, region and key in that order, unlike this constructor's
        // region, key, type.
        return AbbusApplication.getInstance().getHttpRequester().searchGreenGroup(type, region, key);
    }

}
