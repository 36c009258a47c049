/*
 * Forwards a panel button tap to the line detail's timeLayout, so that view's own click handler
 * does the work.
 */
package com.draronia.abbus.line;

import android.view.View;

class PanelButtonListener implements View.OnClickListener {

    final LineDetailActivity.PanelAnimator owner;

    PanelButtonListener(LineDetailActivity.PanelAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.lineDetail.timeLayout.performClick();
    }
}
