/*
 * Turns horizontal scrolls reported by ForbiddenScrollView into sort changes: a scroll flagged as
 * reaching the end steps the sort selector back, and any other scroll steps it forward.
 */
package com.draronia.abbus.transfer;

import com.draronia.abbus.widget.ForbiddenScrollView;

class ForbiddenScrollListener implements ForbiddenScrollView.OnScrollHListener {
    final TransferListActivity owner;

    ForbiddenScrollListener(TransferListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onScrollH(boolean isScrollEnd) {
        if (isScrollEnd) {
            this.owner.sortSelector.selectPrevious();
        } else {
            this.owner.sortSelector.selectNext();
        }
    }
}
