/*
 * Cancel listener for the locating dialog: cancelling only stops the application's location
 * request and makes no call back to the starter.
 */
package com.draronia.abbus.journeyreport;

import android.content.DialogInterface;

import com.draronia.abbus.bus.AbbusApplication;

class LocateCancelListener implements DialogInterface.OnCancelListener {
    final JourneyReportStarter owner;

    LocateCancelListener(JourneyReportStarter owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AbbusApplication.getInstance().getDbHelper().stopLocation();
    }
}
