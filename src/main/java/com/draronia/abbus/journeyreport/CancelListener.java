/*
 * Runs when a JourneyReportManager dialog is cancelled, for example with the back key, and stops
 * the location request held by the application's database helper.
 */
package com.draronia.abbus.journeyreport;

import android.content.DialogInterface;

import com.draronia.abbus.bus.AbbusApplication;

class CancelListener implements DialogInterface.OnCancelListener {
    final JourneyReportManager manager;

    CancelListener(JourneyReportManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AbbusApplication app = AbbusApplication.getInstance();
        app.getDbHelper().stopLocation();
    }
}
