/*
 * Background task that asks the HTTP requester for cue words for a city, line and station.
 * doExecute returns that CueWordStationList as the task result, with the three constructor values
 * passed unchanged.
 */
package com.draronia.abbus.station;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.CueWordStationList;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class StationDetailQueryTask extends BaseTask {
    private String cityName;
    private String lineName;
    private String stationName;

    @Override
    protected Object doExecute() {
        return queryDetail();
    }

    public StationDetailQueryTask(final TaskCallback<CueWordStationList> callback, String cityName,
            String lineName, String stationName) {
        super(callback);
        this.cityName = cityName;
        this.lineName = lineName;
        this.stationName = stationName;
    }

    protected CueWordStationList queryDetail() {
        CueWordStationList rs;
        rs = AbbusApplication.getInstance().getHttpRequester().fetchCueWords(cityName, lineName, stationName);
        return rs;
    }
}
