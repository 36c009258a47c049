/*
 * Positive-button handler for the offline download prompt. It keeps a reference to its
 * SearchModeSwitchListener but takes no action of its own when clicked.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

class OfflinePromptPositiveListener implements DialogInterface.OnClickListener {
    final SearchModeSwitchListener owner;
    OfflinePromptPositiveListener(SearchModeSwitchListener searchModeSwitchListener) {
        owner = searchModeSwitchListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
