/*
 * Background task that obtains a journey report id from the application's HTTP requester.
 * doExecute simply returns the id fetched for the request given at construction.
 */
package com.draronia.abbus.journeyreport;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class JourneyReportIdTask extends BaseTask {

    private JourneyReportIdRequest request;

    public JourneyReportIdTask(
            TaskCallback<JourneyReportId> callback,
            JourneyReportIdRequest request) {
        super(callback);
        this.request = request;
    }

    @Override
    protected Object doExecute() {
        return fetchReportId();
    }

    protected JourneyReportId fetchReportId() {
        return AbbusApplication.getInstance().getHttpRequester().fetchReportId(request);
    }

    /**
     * Identifies the session, city, line, start and end stations, user token and device for which
     * a report id is requested.
     */
    public static class JourneyReportIdRequest implements ResultType {
        public String sessionId;
        public String cityCode;
        public String lineName;
        public String startStation;
        public String endStation;
        public String userToken;
        public String deviceId;
    }
}
