/*
 * Confirm handler for the single-item delete dialog: removes the chosen item's task from the
 * downloader's shared store, keyed by the item's name.
 */
package com.draronia.abbus.offlinedata;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final OfflineData offlineData;

    DeleteConfirmListener(OfflineData offlineData) {
        this.offlineData = offlineData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OfflineDataDownloader.store.removeTask(offlineData.name);
    }
}
