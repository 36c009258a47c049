/*
 * Runs when the exit dialog is confirmed. It records how long the app ran, resets process-wide
 * state and caches, and, if the report checkbox is ticked, closes out the journey report before
 * finishing the given activity.
 */
package com.draronia.abbus.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.journeyreport.JourneyReportData;
import com.draronia.abbus.journeyreport.JourneyReportManager;
import com.draronia.abbus.journeyreport.JourneyReportService;
import com.draronia.common.util.TimingRecorder;
import com.draronia.common.util.VersionUpdateDialog;

/**
 * Exit confirmation. It logs session length, resets static flags, clears the cache, calls onAppExit on
 * the settings, optionally stops journey reporting, then finishes finishActivity.
 */
class ExitAppClickListener implements DialogInterface.OnClickListener {
    private final Activity hostActivity;
    private Activity finishActivity;
    private CheckBox reportCheckBox;

    public ExitAppClickListener(Activity finishActivity, CheckBox cb, Activity hostActivity) {
        this.hostActivity = hostActivity;
        this.finishActivity = finishActivity;
        reportCheckBox = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is checked first, before this method may stop reporting, so the event counts every
        // exit made while reporting runs.
        if (JourneyReportManager.isServiceRunning()) {
            Analytics.logEvent(finishActivity, "EVNET_ID_JOURNEY_REPORTTING_EXIT_APP_COUNT");
        }

        try {
            // Elapsed milliseconds since the BootActivity timestamp. Any failure in this block is
            // swallowed so logging never blocks the exit.
            long startupTime = TimingRecorder.getTimestamp("BootActivity");
            long currentTime = System.currentTimeMillis();
            StatsLogger.saveLog(hostActivity.getClass().getSimpleName(), 5, "application_end",
                    String.valueOf(currentTime - startupTime));
        } catch (Exception e) {

        }

        // Static fields outlive finish() for as long as the process lives, so they are reset here.
        MainActivity.firstLaunch = true;
        VersionUpdateDialog.dialogShown = true;
        MainActivity.hasUpdate = false;

        AbbusApplication.getInstance().getCacheManager().clearCache();
        AbbusApplication.getInstance().getAppSettingsData().onAppExit();

        // reportCheckBox must be non-null. The report is saved as submitted before the service is
        // stopped.
        if (reportCheckBox.isChecked()) {
            Analytics.logEvent(finishActivity, "EVNET_ID_JOURNEY_REPORTTING_EXIT_APP_AND_FINISH_COUNT");
            saveReportData(JourneyReportData.CODE_SERVER_ERROR);
            JourneyReportService.stopReporting(finishActivity);
        }

        finishActivity.finish();
    }

    /**
     * Marks the stored journey report as submitted with the given result code and saves it back.
     * If no report is stored, nothing is written.
     */
    private void saveReportData(int code) {
        JourneyReportData data = AbbusApplication.getInstance().getFavoriteManager()
                .getJourneyReport();
        if (data != null) {
            data.isSubmitted = true;
            data.reportResultCode = code;
            AbbusApplication.getInstance().getFavoriteManager().saveJourneyReport(data);
        }
    }
}
