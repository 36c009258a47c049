/*
 * Confirm handler for the first-download dialog that starts the list refresh; the actual downloads
 * then follow from it.
 */
package com.draronia.abbus.offlinedata;

import android.content.DialogInterface;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        OfflineDataDownloader.executeRefreshTask();
    }
}
