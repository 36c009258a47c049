package com.draronia.abbus.transfer;

/**
 * Sort-selector listener that logs the chosen option's string resource and, after a 300 ms delay
 * on the owner's handler, runs DelayedMessageRunner to save and apply that sort.
 */
class TransferListMessageListener implements TransferSortSelector.SelectionListener {
    final TransferListActivity owner;

    TransferListMessageListener(TransferListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onSelected(int id) {
        this.owner.logDebug5(this.owner.getResources().getString(id));
        this.owner.handler.postDelayed(new DelayedMessageRunner(this, id), 300);
    }
}
