/*
 * Click handler that only closes the AlertDialog passed in, unlike NearbyDismissListener, which
 * also requests a new location.
 */
package com.draronia.abbus.journeyreport;

import android.app.AlertDialog;
import android.view.View;

class NearbyDialogDismissListener implements View.OnClickListener {
    final NearbyLineActivity activity;

    NearbyDialogDismissListener(NearbyLineActivity activity, AlertDialog dialog2) {
        this.activity = activity;
        this.dialog = dialog2;
    }

    private final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
