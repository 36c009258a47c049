/*
 * Handler of NearbyLineActivity that maps message codes to actions. Code 0 hides the report
 * success prompt, 1 ends a location attempt as failed, 2 fetches the award through a new inner
 * JourneyReportAwardTask, and 3 starts the real-time query.
 */
package com.draronia.abbus.journeyreport;

import android.os.Handler;
import android.os.Message;

import com.draronia.abbus.bus.AbbusApplication;

class NearbyLineHandler extends Handler {
    final NearbyLineActivity activity;

    NearbyLineHandler(NearbyLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 0:

                activity.hideReportSuccessPrompt();
                break;

            // 定位超时
            case 1:
                // Timeout order: location updates are stopped first so no late fix arrives, then
                // the locating dialog is closed, then failure is reported to the activity.
                AbbusApplication app = AbbusApplication.getInstance();
                app.getDbHelper().stopLocation();
                activity.locator.dismiss(activity.locatingDialog);

                activity.handleLocateResult(false);
                break;

            case 2:
                activity.new JourneyReportAwardTask().fetchAward();
                break;

            case 3:
                activity.startRealTimeQuery();
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
