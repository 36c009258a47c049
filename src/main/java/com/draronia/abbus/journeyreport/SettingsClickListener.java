/*
 * Settings button of a NearbyLineActivity dialog: it sets activity.pendingRefresh, closes the
 * dialog and opens the system location settings through UiHelper.
 */
package com.draronia.abbus.journeyreport;

import android.app.AlertDialog;
import android.view.View;

import com.draronia.abbus.ui.UiHelper;

class SettingsClickListener implements View.OnClickListener {
    final NearbyLineActivity activity;

    SettingsClickListener(NearbyLineActivity activity, AlertDialog dialog2) {
        this.activity = activity;
        this.dialog = dialog2;
    }

    private final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        activity.pendingRefresh = true;
        dialog.dismiss();
        UiHelper.openLocationSettings(activity);
    }
}
