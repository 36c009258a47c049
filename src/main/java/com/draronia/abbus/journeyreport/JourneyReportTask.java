package com.draronia.abbus.journeyreport;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.UserConfig;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * Background task that asks the server for the journey-report settings. The result type is
 * UserConfig.
 */
public class JourneyReportTask extends BaseTask {

    public JourneyReportTask(TaskCallback<UserConfig> callback) {
        super(callback);
    }

    @Override
    protected Object doExecute() {
        return AbbusApplication.getInstance().getHttpRequester().fetchReportConfig();
    }
}
