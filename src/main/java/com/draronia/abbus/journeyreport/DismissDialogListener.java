/*
 * Click handler that closes the given dialog and records in user preferences that the journey
 * report prompt is no longer needed, so the choice outlasts the dialog.
 */
package com.draronia.abbus.journeyreport;

import android.app.Dialog;
import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.prefs.UserPreferences;

class DismissDialogListener implements View.OnClickListener {
    final JourneyReportActivity activity;
    private final Dialog dialog;

    DismissDialogListener(JourneyReportActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        UserPreferences prefs = AbbusApplication.getInstance().getFavoriteManager();
        prefs.setJourneyReportPromptNeeded(false);
    }
}
