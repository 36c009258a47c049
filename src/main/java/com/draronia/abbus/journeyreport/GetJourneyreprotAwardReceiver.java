/*
 * Handles the broadcast that ends a journey report. It clears the stored report and, when the
 * parcelled report has a non-empty pathPoints value, runs JourneyReportAwardTask keyed by it. A
 * returned award's level, points, title and description are then added to the saved user profile.
 */
package com.draronia.abbus.journeyreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.UserProfile;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;

public class GetJourneyreprotAwardReceiver extends BroadcastReceiver {
    private JourneyReportAwardTask awardTask;
    private JourneyReportData journeyReportData;

    @Override
    public void onReceive(Context context, Intent intent) {
        journeyReportData = intent.getParcelableExtra("EXTRA_JOURNEY_REPORT_DATA");

        // The stored report is cleared on every broadcast, even when no award is requested.
        AbbusApplication.getInstance().getFavoriteManager().clearJourneyReport();

        if (journeyReportData != null && !TextUtils.isEmpty(journeyReportData.pathPoints)) {
            requestAward();
        }
    }

    private void requestAward() {
        // Without a network connection no award task starts, and this receiver does not retry
        // later.
        if (DeviceUtil.isNetworkAvailable()) {
            // A task still held by this receiver instance is cancelled first, so only the newest
            // request can save an award.
            if (awardTask != null) {
                awardTask.cancel(true);
            }

            JourneyReportAwardTask.AwardRequest params = new JourneyReportAwardTask.AwardRequest();
            params.reportId = journeyReportData.pathPoints;

            awardTask = new JourneyReportAwardTask(new AwardTaskCallback(), params);
            awardTask.execute();
        }
    }

    class AwardTaskCallback implements TaskCallback<JourneyReportAward> {

        @Override
        public void onTaskStart(TaskCallback<JourneyReportAward> callback) {
        }

        @Override
        public void onTaskComplete(TaskCallback<JourneyReportAward> callback, JourneyReportAward result, Exception exception) {
            onAwardResult(callback, result, exception);
        }

        public void onAwardResult(TaskCallback<JourneyReportAward> callback, JourneyReportAward result, Exception exception) {
            // A null result leaves the profile untouched; the exception argument is not inspected.
            if (result != null) {
                saveAward(result);
            }
        }

        private void saveAward(JourneyReportAward result) {
            // The profile is read, updated with the award and written back as a whole.
            UserProfile profile = AbbusApplication.getInstance().getFavoriteManager().getUser();
            profile.addCountsWithLabels(result.level, result.level, result.points, result.title, result.description);
            AbbusApplication.getInstance().getFavoriteManager().saveUser(profile);
        }

    }
}
