/*
 * Handler for a JourneyReportManager's location timeout. Message 100 stops location updates,
 * closes the progress dialog and reports a failed locate. LocateCallback removes a pending message
 * 100 from manager.handler when it accepts a fix.
 */
package com.draronia.abbus.journeyreport;

import android.os.Handler;
import android.os.Message;

import com.draronia.abbus.bus.AbbusApplication;

class ReportRetryHandler extends Handler {
    final JourneyReportManager manager;

    ReportRetryHandler(JourneyReportManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            // 定位超时
            case 100:

                AbbusApplication app = AbbusApplication.getInstance();
                app.getDbHelper().stopLocation();
                manager.progressHelper.dismiss(manager.progressDialog);
                JourneyReportManager.onLocateResultStatic(manager, false);
                break;
        }
    }
}
