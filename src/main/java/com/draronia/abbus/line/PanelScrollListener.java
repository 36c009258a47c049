/*
 * Tracks the list's first visible item to fade the top header while scrolling, and brings it back
 * once scrolling stops at the top. onScroll fades the header and stores the position in the
 * owner's pendingState, and onScrollStateChanged reads that value when the list goes idle.
 */
package com.draronia.abbus.line;

import android.view.View;
import android.widget.AbsListView;

class PanelScrollListener implements AbsListView.OnScrollListener {

    final LineDetailActivity.PanelAnimator owner;

    PanelScrollListener(LineDetailActivity.PanelAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Only re-show the header once the list is back at its top
                if (owner.pendingState == 0) {
                    if (owner.lineDetail.headerTop.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    if (owner.lineDetail.headerTop.getAnimation() != null) {
						owner.lineDetail.headerTop.clearAnimation();
					}
                    // Clearing a running animation first lets the delayed slide start from a
                    // settled view. After 300 ms, postDelayed runs PanelShowRunnable on the UI
                    // thread.
                    owner.lineDetail.headerTop.postDelayed(new PanelShowRunnable(this), 300);
                }
                return;
        }
    }

    /**
     * Example: scrolling from item 0 to 3 calls fadeHeaderTop(false) and stores 3, and scrolling
     * back to 0 calls fadeHeaderTop(true) and stores 0. An unchanged index returns early and
     * stores nothing.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > owner.pendingState)
            owner.fadeHeaderTop(false);
        else if (firstVisibleItem < owner.pendingState) {
			owner.fadeHeaderTop(true);
		} else {
			return;
		}
        owner.pendingState = firstVisibleItem;
    }

}
