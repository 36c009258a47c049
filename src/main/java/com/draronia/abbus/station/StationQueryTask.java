/*
 * Background task for keyword station search. doExecute returns the HTTP requester's
 * fetchStationStats result for the city, keyword, radius, page index, page size and sort order,
 * all passed unchanged from the constructor.
 */
package com.draronia.abbus.station;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class StationQueryTask extends BaseTask {
    private String cityName;
    private String keyword;
    private int radius;
    private int pageIndex;
    private int pageSize;
    private String sortOrder;

    @Override
    protected Object doExecute() {
        return querySearch();
    }

    public StationQueryTask(final TaskCallback<StationSearchResult> callback, String cityName,
            String keyword, int radius, int pageIndex, int pageSize, String sortOrder) {
        super(callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.cityName = cityName;
        this.keyword = keyword;
        this.radius = radius;
        this.sortOrder = sortOrder;
    }

    protected StationSearchResult querySearch() {
        StationSearchResult rs;
        rs = AbbusApplication.getInstance().getHttpRequester()
                .fetchStationStats(cityName, keyword, radius, pageIndex, pageSize, sortOrder);
        return rs;
    }
}
