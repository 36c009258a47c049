/*
 * Ties an ImageView's visibility to an animation's lifetime, so the view is visible only while the
 * animation runs.
 */
package com.draronia.abbus.offlinedata;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class AnimationVisibilityListener implements Animation.AnimationListener {
    private final ImageView imageView;

    AnimationVisibilityListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view also stops taking layout space once the
        // animation ends.
        imageView.setVisibility(View.GONE);
    }
}
