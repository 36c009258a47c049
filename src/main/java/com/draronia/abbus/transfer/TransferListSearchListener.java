package com.draronia.abbus.transfer;

import com.draronia.common.widget.PanelItemListener;

/**
 * Panel item listener that ignores which item was chosen and opens the owner's home setting screen
 * for any selection.
 */
class TransferListSearchListener implements PanelItemListener {
    final TransferListActivity owner;

    TransferListSearchListener(TransferListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onItemSelected(String currentText, int currentIndex) {
        this.owner.openHomeSetting();
    }
}
