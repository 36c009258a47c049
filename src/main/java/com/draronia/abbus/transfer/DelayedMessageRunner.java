/*
 * Deferred action for a sort choice: it saves the chosen sort mode as the stored transfer-search
 * sort, then reruns the owner activity's transfer search between the held start and end points at
 * the current time string using that same mode.
 */
package com.draronia.abbus.transfer;

import com.draronia.abbus.bus.AbbusApplication;

class DelayedMessageRunner implements Runnable {
    final TransferListMessageListener listener;
    private final int messageId;

    DelayedMessageRunner(TransferListMessageListener transferListMessageListener, int messageId) {
        this.listener = transferListMessageListener;
        this.messageId = messageId;
    }

    public void run() {
        // messageId is the key into TransferListActivity.sortModes both for the saved value and
        // for the search call, so the stored sort and the searched sort always match.
        AbbusApplication.getInstance().getFavoriteManager().setTransferSearchSort(TransferListActivity.sortModes.get(this.messageId));
        this.listener.owner.searchTransfer(this.listener.owner.stateHolder.startPoi, this.listener.owner.stateHolder.endPoi, null, this.listener.owner.currentTimeString(), TransferListActivity.sortModes.get(this.messageId));
    }
}
