package com.draronia.abbus.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a vertical slide: a view that slid out is hidden, one that slid in stays shown.
 */
class DateHeaderItem implements Animation.AnimationListener {
    private final View view;
    private final boolean visible;

    DateHeaderItem(View v, boolean visible) {
        this.view = v;
        this.visible = visible;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        if (!visible) {
            view.setVisibility(View.GONE);
        }
    }
}
