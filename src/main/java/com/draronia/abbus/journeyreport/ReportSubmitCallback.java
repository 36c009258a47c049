/*
 * Task callback for the journey id request of the report activity. A non-null id is stored on the
 * current report, the report and its continue data are saved to preferences, and reporting starts
 * with a new service; a null result requests the id again.
 */
package com.draronia.abbus.journeyreport;

import android.util.Log;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.common.task.TaskCallback;

class ReportSubmitCallback implements TaskCallback {
    final JourneyReportActivity activity;

    ReportSubmitCallback(JourneyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStart(TaskCallback task) {
        Log.d("temp9", "onstart");
    }

    @Override
    public void onTaskComplete(TaskCallback task, Object result, Exception ex) {
        // The result must be a JourneyReportId or null, or the cast throws.
        handleReport(task, (JourneyReportId) result, ex);
    }

    public void handleReport(TaskCallback<JourneyReportId> task, JourneyReportId result,
            Exception ex) {
        Log.d("temp9", "compelete");
        // The exception is not examined; only a null result triggers the new request.
        if (result != null) {
            Analytics.logEvent(activity.activity, "EVNET_ID_JOURNEY_REPORT_SUCCESS_PEOPLE_COUNT");
            TraceLogger.writeTrace(result.journeyId + "");
            JourneyReportData data = activity.reportState.journeyData;
            // The journey id is kept in the report's pathPoints field.
            data.pathPoints = result.journeyId;
            UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
            prefs.saveJourneyReport(data);
            prefs.saveContinueJourneyReport(activity.reportState.continueData);
            JourneyReportService.StartOptions options = new JourneyReportService.StartOptions();
            options.createService = true;
            activity.sendReport(options);
        } else {
            activity.requestJourneyId();
        }
    }
}
