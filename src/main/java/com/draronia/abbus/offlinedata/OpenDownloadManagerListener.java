/*
 * Dialog button handler for the prompt activity: finishes that activity, then opens the offline
 * data download manager screen through it.
 */
package com.draronia.abbus.offlinedata;

import android.content.DialogInterface;

class OpenDownloadManagerListener implements DialogInterface.OnClickListener {
    final OfflineDataPromptActivityDialog dialog;

    OpenDownloadManagerListener(OfflineDataPromptActivityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.finish();
        this.dialog.gotoOfflineDataDownloadManagerActivity();
    }
}
