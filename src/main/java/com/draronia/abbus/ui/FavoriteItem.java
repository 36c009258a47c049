package com.draronia.abbus.ui;

import android.view.animation.Animation;

/**
 * Listens to the still part of the move animation, which only holds the set open; nothing to do.
 */
class FavoriteItem implements Animation.AnimationListener {
    final AnimationHelper helper;

    FavoriteItem(AnimationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
