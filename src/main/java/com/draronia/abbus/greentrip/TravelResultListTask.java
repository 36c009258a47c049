/*
 * Background task that fetches one page of the user's green-trip records through the application's
 * HTTP requester; LowCarbonActivity passes a page counted from 1 and a size of 10.
 */
package com.draronia.abbus.greentrip;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 *  获取绿色出行行程列表con任务
 */
public class TravelResultListTask extends BaseTask<UserTravelResultList>{

    private int page;
    private int pageSize;
    
    public TravelResultListTask(TaskCallback<UserTravelResultList> callback, int page, int pageSize) {
        super(callback);
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    protected Object doExecute() {
        return fetchTravelPage();
    }
    
    protected UserTravelResultList fetchTravelPage() {
        return AbbusApplication.getInstance().getHttpRequester().fetchGreenTravelList(page, pageSize);
    }
}
