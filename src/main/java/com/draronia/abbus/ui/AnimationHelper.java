/*
 * Static helpers start view animations: endless spins, a vertical slide in or out, and a content
 * slide whose end position VisibilityAnimationListener makes permanent by re-laying out the view.
 * animateWithCallback is the one instance method. It runs two translations together on one view
 * and reports the end of the 300 ms one to a caller-supplied AnimationEndCallback.
 */
package com.draronia.abbus.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

    public static void rotateCounterClockwise(View view) {
        // Spins about the view's centre (0.5, 0.5 relative to itself), one turn every 200 ms at
        // even speed, until the view's animation is cleared or replaced.
        RotateAnimation a = new RotateAnimation(0.0f, -360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        a.setDuration(200);
        a.setRepeatCount(Animation.INFINITE);
        a.setInterpolator(new LinearInterpolator());
        view.startAnimation(a);
    }

    public static void rotateClockwise(View view) {
        RotateAnimation a = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Same spin in the other direction, slower at 300 ms per turn.
        a.setDuration(300);
        a.setRepeatCount(Animation.INFINITE);
        a.setInterpolator(new LinearInterpolator());
        view.startAnimation(a);
    }

    public static void slideVertical(View v, int duration, boolean visible) {
        // Showing slides from one view height above its place down to 0, and hiding goes from 0 up
        // to minus the height. getHeight is 0 before layout, and then nothing moves.
        int fromY = visible ? -v.getHeight() : 0;
        int toY = visible ? 0 : -v.getHeight();

        // Set visible before starting, otherwise the slide-in would not be drawn.
        if (visible)
            v.setVisibility(View.VISIBLE);
        TranslateAnimation translate = new TranslateAnimation(0, 0, fromY, toY);
        translate.setDuration(duration);
        translate.setInterpolator(new OvershootInterpolator(0.6f));
        translate.setAnimationListener(new DateHeaderItem(v, visible));
        v.startAnimation(translate);

    }

    public void animateWithCallback(final View srcView, final View dstView, View root,
            final AnimationEndCallback callback) {
        // The second translation moves up by dstView's measured height, so dstView must be
        // measured first; a height of 0 gives no movement.
        final int finishHeight = dstView.getMeasuredHeight();
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0);

        // This translation covers zero distance, so it moves nothing over its 2000 ms.
        translate.setDuration(2000);
        translate.setAnimationListener(new FavoriteItem(this));
        as.addAnimation(translate);
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, -finishHeight);
        animation.setDuration(300);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {

            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // callback may be null. This fires when the 300 ms slide ends, while the 2000 ms
                // member of the set is still running.
                if (callback != null) {
                    callback.onAnimationDone(anim);
                }
            }
        };
        animation.setAnimationListener(animationListener);
        as.addAnimation(animation);
        srcView.startAnimation(as);

    }

    public interface AnimationEndCallback {
        public void onAnimationDone(Animation anim);
    }

    /**
     * Slides the view up or down by most of the distance between its height
     * and vitualHeight, keeping it there when done.
     */
    public static void slideContent(View v, int vitualHeight, boolean visible) {
        if (v != null) {
            Animation translate;
            int finishHeight = v.getHeight();
            // Example: height 700 and vitualHeight 100 keep 600 / 6 + 100 = 200, so visibleHeight
            // is 500. Integer division truncates the sixth.
            int visibleHeight = finishHeight - ((finishHeight - vitualHeight) / 6 + vitualHeight);
            if (visible) {
                translate = new TranslateAnimation(0, 0, 0, -visibleHeight);
            } else {
                translate = new TranslateAnimation(0, 0, 0, visibleHeight);
            }
            translate.setInterpolator(new OvershootInterpolator(0.6f));
            // Fill-after holds the end position on screen until the listener clears the animation
            // and moves the real layout.
            translate.setFillEnabled(true);
            translate.setFillAfter(true);
            translate.setDuration(500);
            translate.setAnimationListener(new VisibilityAnimationListener(v, visible, visibleHeight));
            v.startAnimation(translate);
        }
    }
}
