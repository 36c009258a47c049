/*
 * Background task that asks the application's HTTP requester for the journey award of a report.
 * doExecute returns the award fetched for the request given at construction.
 */
package com.draronia.abbus.journeyreport;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class JourneyReportAwardTask extends BaseTask {

    private AwardRequest request;

    public JourneyReportAwardTask(
            TaskCallback<JourneyReportAward> callback,
            AwardRequest request) {
        super(callback);
        this.request = request;
    }

    @Override
    protected Object doExecute() {
        return fetchAward();
    }

    protected JourneyReportAward fetchAward() {
        return AbbusApplication.getInstance().getHttpRequester().fetchJourneyAward(request);
    }
    
    /**
     * Request body that carries only the id of the report whose award is fetched.
     */
    public static class AwardRequest implements ResultType {
        public String reportId;
    }
}
