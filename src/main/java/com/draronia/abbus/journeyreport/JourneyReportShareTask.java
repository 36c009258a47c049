/*
 * Background task that commits a user share through the application's HTTP requester. It takes no
 * request, and doExecute returns the share result from that call.
 */
package com.draronia.abbus.journeyreport;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class JourneyReportShareTask extends BaseTask {

    public JourneyReportShareTask(TaskCallback callback) {
        super(callback);
    }

    @Override
    protected Object doExecute() {
        return fetchShareResult();
    }

    protected JourneyReportShareResult fetchShareResult() {
        return AbbusApplication.getInstance().getHttpRequester()
                .commitUserShare();
    }
}
