/*
 * Cancel listener for a NearbyLineActivity dialog. Cancelling the dialog, for example with the
 * back key, stops the location request held by the application's database helper.
 */
package com.draronia.abbus.journeyreport;

import android.content.DialogInterface;

import com.draronia.abbus.bus.AbbusApplication;

class NearbyCancelListener implements DialogInterface.OnCancelListener {
    final NearbyLineActivity activity;

    NearbyCancelListener(NearbyLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AbbusApplication app = AbbusApplication.getInstance();
        app.getDbHelper().stopLocation();
    }
}
