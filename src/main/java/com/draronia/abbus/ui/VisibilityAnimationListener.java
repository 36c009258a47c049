/*
 * Listener used by AnimationHelper.slideContent. When the slide ends, it moves the view for real
 * by visibleHeight and sets its bottom margin so the new position survives later layouts.
 */
package com.draronia.abbus.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class VisibilityAnimationListener implements Animation.AnimationListener {
    private final View view;
    private final boolean visible;
    private final int visibleHeight;

    VisibilityAnimationListener(View v, boolean visible, int visibleHeight) {
        this.view = v;
        this.visible = visible;
        this.visibleHeight = visibleHeight;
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
        // clearAnimation drops the fill-after offset, so the view is moved by the same amount at
        // once: up when visible, down when hidden.
        view.layout(view.getLeft(), view.getTop() + (visible ? -visibleHeight : visibleHeight), view.getRight(),
                view.getBottom() + (visible ? -visibleHeight : visibleHeight));
        // The parent must be a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // visible ==> bottom margin 0
        lp.setMargins(0, 0, 0, visible ? 0 : -visibleHeight);
        view.setLayoutParams(lp);

    }

}
