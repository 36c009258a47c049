/*
 * Negative-button handler for the offline download prompt. It forwards the click to its owning
 * SearchModeSwitchListener, which opens the offline data manager screen.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

class OfflinePromptNegativeListener implements DialogInterface.OnClickListener {
    final SearchModeSwitchListener owner;
    OfflinePromptNegativeListener(SearchModeSwitchListener searchModeSwitchListener) {
        owner = searchModeSwitchListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.gotoOfflineDataDownloadManagerActivity();
    }
}
