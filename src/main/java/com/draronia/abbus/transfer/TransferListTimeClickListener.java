package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.app.Analytics;

/**
 * Click handler for the time prompt: it logs an analytics event, scrolls the list to the top and
 * opens the title bar's time picker.
 */
class TransferListTimeClickListener implements View.OnClickListener {
    final TransferListActivity owner;

    TransferListTimeClickListener(TransferListActivity activity) {
        this.owner = activity;
    }

    public void onClick(View v) {
        Analytics.logEvent(this.owner, "EVNET_ID_TRANSFER_LIST_CHANGE_TIME_PROMPT");
        this.owner.scrollToTop();
        this.owner.titleBar.openTimePicker();
    }
}
