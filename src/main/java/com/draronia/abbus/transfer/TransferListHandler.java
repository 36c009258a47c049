package com.draronia.abbus.transfer;

import android.os.Handler;
import android.os.Message;

/**
 * Message handler for TransferListActivity: message code 100 calls the owner's loadRealTimeForAll,
 * and every other message code is ignored.
 */
class TransferListHandler extends Handler {
    final TransferListActivity owner;

    TransferListHandler(TransferListActivity activity) {
        this.owner = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                this.owner.loadRealTimeForAll();
                return;
            default:
                return;
        }
    }
}
