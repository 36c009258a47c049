package com.draronia.abbus.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that finishes the owning TransferListActivity whenever it receives any
 * intent; the intent's action and extras are not checked.
 */
class TransferListFinishReceiver extends BroadcastReceiver {
    final TransferListActivity owner;

    TransferListFinishReceiver(TransferListActivity activity) {
        this.owner = activity;
    }

    public void onReceive(Context context, Intent intent) {
        this.owner.finish();
    }
}
