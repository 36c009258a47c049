/*
 * Dialog button handler that finishes the given SwitchSearchModeActivity and then calls its
 * gotoDownloadedDataManager.
 */
package com.draronia.abbus.offlinedata;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    private final SwitchSearchModeActivity activity;

    FinishOnClickListener(SwitchSearchModeActivity finish) {
        this.activity = finish;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.gotoDownloadedDataManager();
    }
}
