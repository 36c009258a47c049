/*
 * Toggles the panel on click. It reads the shadow's visibility once and passes that same value to
 * the arrow rotation, the panel slide and the price animation.
 */
package com.draronia.abbus.line;

import android.view.View;

class PanelToggleListener implements View.OnClickListener {

    final LineDetailActivity.PanelAnimator owner;

    PanelToggleListener(LineDetailActivity.PanelAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // A click while headerTop is still animating is dropped, so a toggle cannot start over a
        // running header animation.
        if (owner.lineDetail.headerTop.getAnimation() != null) {
            return;
        }
        boolean visible = owner.isShadowVisible();
        owner.rotateExpandArrow(visible);
        owner.slidePanel(visible);
        owner.animatePrice(visible);
    }
}
