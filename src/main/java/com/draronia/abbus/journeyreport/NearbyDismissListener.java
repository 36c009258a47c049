/*
 * Closes the dialog and then asks the NearbyLineActivity for a new location, so the retry starts
 * only after the dialog is gone.
 */
package com.draronia.abbus.journeyreport;

import android.app.AlertDialog;
import android.view.View;

class NearbyDismissListener implements View.OnClickListener {
    final NearbyLineActivity activity;

    NearbyDismissListener(NearbyLineActivity activity, AlertDialog dialog2) {
        this.activity = activity;
        this.dialog = dialog2;
    }

    private final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.requestLocation();
    }
}
