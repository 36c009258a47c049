/*
 * Background task that asks the application's HTTP requester for the lines near a station and
 * hands the NearbyLineDataList to the TaskCallback given at construction; doExecute simply runs
 * queryLines.
 */
package com.draronia.abbus.communityreport;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class NearbyLineDataTask extends BaseTask {
    @Override
    protected Object doExecute() {
        return queryLines();
    }

    public NearbyLineDataTask(TaskCallback<NearbyLineDataList> listener,
            String cityName, String stationId) {
        super(listener);
        // The cityName argument is kept in lineId and is sent as the first argument of
        // fetchNearbyLines.
        this.lineId = cityName;
        this.stationId = stationId;
    }

    protected NearbyLineDataList queryLines() {
        AbbusApplication app = AbbusApplication.getInstance();
        NearbyLineDataList l = app.getHttpRequester().fetchNearbyLines(lineId, stationId);
        return l;
    }

    private String lineId;
    private String stationId;
}
