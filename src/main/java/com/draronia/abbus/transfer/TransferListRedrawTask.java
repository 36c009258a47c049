package com.draronia.abbus.transfer;

import com.draronia.abbus.bus.R;

/**
 * Runnable that makes the activity's body view redraw by invalidating it on the next drawing pass.
 */
class TransferListRedrawTask implements Runnable {
    final TransferListActivity owner;

    TransferListRedrawTask(TransferListActivity activity) {
        this.owner = activity;
    }

    public void run() {
        this.owner.findViewById(R.id.body).invalidate();
    }
}
