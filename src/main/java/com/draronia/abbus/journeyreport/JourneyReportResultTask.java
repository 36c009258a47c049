/*
 * Background task that submits a finished journey report through the application's HTTP requester
 * and returns the server's result. The request can be built from the report data by
 * fromJourneyReport, which turns the numeric values into text.
 */
package com.draronia.abbus.journeyreport;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class JourneyReportResultTask extends BaseTask {

    private JourneyReportResultRequest request;

    public JourneyReportResultTask(
            TaskCallback<JourneyReportResult> callback,
            JourneyReportResultRequest request) {
        super(callback);
        this.request = request;
    }

    @Override
    protected Object doExecute() {
        return fetchResult();
    }

    protected JourneyReportResult fetchResult() {
        return AbbusApplication.getInstance().getHttpRequester().submitJourneyReport(request);
    }

    public static class JourneyReportResultRequest implements ResultType {
        public String reportId;
        public String remark;
        public String lineName;
        public String endStationName;
        public String distanceText;
        public String timeText;
        public String speedText;

        /**
         * Copies each field from the report data. No argument is checked, so data, its current
         * station, its current position and that position's nearest station must all be non-null.
         */
        public static JourneyReportResultRequest fromJourneyReport(JourneyReportData data) {
            JourneyReportResultRequest request = new JourneyReportResultRequest();
            request.reportId = new StringBuilder(String.valueOf(data.pathPoints)).toString();
            request.remark = "";
            request.lineName = data.getCurrentStation().stationName;
            request.endStationName = data.currentPosition.nearestStation.location;
            // String.valueOf renders each number as its decimal text before it goes into the
            // request.
            request.distanceText = new StringBuilder(String.valueOf(data.getGoneDistance())).toString();
            request.timeText = new StringBuilder(String.valueOf(data.getGoneTime())).toString();
            request.speedText = new StringBuilder(String.valueOf(data.getAverageSpeed())).toString();
            return request;
        }
    }
}
