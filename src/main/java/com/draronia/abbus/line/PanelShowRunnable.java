/*
 * Runs AnimationHelper.slideVertical on the owner's headerTop view with 500 and true.
 * PanelScrollListener posts it 300 ms after the list settles at its top while the header is not
 * visible.
 */
package com.draronia.abbus.line;

import com.draronia.abbus.ui.AnimationHelper;

class PanelShowRunnable implements Runnable {

    final PanelScrollListener scrollListener;

    PanelShowRunnable(PanelScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        AnimationHelper.slideVertical(this.scrollListener.owner.lineDetail.headerTop, 500, true);
    }
}
