/*
 * Animation-end callback that opens the search input screen through the touch listener that
 * started the slide animation, so the new activity launches only after the animation finishes.
 */
package com.draronia.abbus.line;

import android.view.animation.Animation;

import com.draronia.abbus.ui.AnimationHelper;

/**
 * Callback: open search input after slide animation
 */
class SearchAnimationEndListener implements AnimationHelper.AnimationEndCallback {
    final LineSearchTabTouchListener owner;

    SearchAnimationEndListener(LineSearchTabTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationDone(Animation animation) {
        owner.openSearchInput();
    }
}
