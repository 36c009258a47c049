/*
 * Applies activity enter and exit animations through one strategy chosen per process. A static
 * initializer picks the implementation from the runtime SDK level, and every instance forwards to
 * that shared choice with the Activity it was built with.
 */
package com.draronia.common.widget;

import android.app.Activity;
import android.os.Build;

/**
 * 根据android api版本来设置Activity切换的过度效果
 */
public class ActivityTransition {
    private static Transition transition;
    static {
        // On SDK levels 4 and below the call does nothing; from level 5 upward it calls
        // Activity.overridePendingTransition.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > 4) {
            transition = new OverrideTransition();
        } else {
            transition = new NoOpTransition();
        }
    }
    private Activity activity;

    public ActivityTransition(Activity activity) {
        this.activity = activity;
    }

    /**
     * 根据不同版本api来设置不同的过度效果
     */
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        transition.applyTransition(activity, enterAnim, exitAnim);
    }

    interface Transition {
        void applyTransition(Activity activity, int enterAnim, int exitAnim);
    }

    static class NoOpTransition implements Transition {

        @Override
        public void applyTransition(Activity activity, int enterAnim, int exitAnim) {
            // no-op
        }
    }

    static class OverrideTransition implements Transition {
        @Override
        public void applyTransition(Activity activity, int enterAnim, int exitAnim) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
