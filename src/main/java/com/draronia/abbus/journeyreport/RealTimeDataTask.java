/*
 * Background task that fetches real-time bus data for one line and station from the application's
 * HTTP requester. The request is kept so JourneyReportTaskQueue can compare tasks by line id and
 * station name.
 */
package com.draronia.abbus.journeyreport;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class RealTimeDataTask extends BaseTask {
    private RealTimeRequest request;

    public RealTimeDataTask(
            TaskCallback<RealTimeData> callback,
            RealTimeRequest request) {
        super(callback);
        this.request = request;
    }

    @Override
    protected Object doExecute() {
        return fetchRealTime();
    }

    protected RealTimeData fetchRealTime() {
        return AbbusApplication.getInstance().getHttpRequester().fetchRealTimeData(request);
    }
    
    public RealTimeRequest getRequest() {
        return request;
    }

    /**
     * Query fields for a real-time request; lineId and stationName are what the queue compares to
     * find duplicates.
     */
    public static class RealTimeRequest implements ResultType {
        public int lineId;
        public String city;
        public String stationName;
        public int lineType;
        public int intervalLevel;
        public int needUserInfo;
        public int totalLimit;

        @Override
        public String toString() {
            // The debug text lists city, station, interval level, user-info flag and total limit
            // one per line; lineId and lineType are left out.
            return new StringBuffer().append("city:"+city + "\n")
            .append("statAtLine:"+stationName + "\n")
            .append("intervalLv:" + intervalLevel  + "\n")
            .append("needUserInfo:" + needUserInfo + "\n")
            .append("totalLimit:" + totalLimit + "\n")
            .toString();
        }
    }
}
