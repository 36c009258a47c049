/*
 * A boot handler without an ad. start posts a DelayedStartTask on a Handler bound to the creating
 * thread's looper, which opens the next screen 2000 ms later. destroy removes that task if the
 * activity is destroyed first.
 */
package com.draronia.abbus.bus.boot;

import android.os.Handler;
import android.view.View;

public class DefaultBootHandler extends BootHandler {

    public Handler handler;

    public DefaultBootHandler(View rootView, BootActivity activity) {
        super(rootView, activity);
        handler = new Handler();
    }

    @Override
    public void start() {
        scheduleStart();
    }

    private void scheduleStart() {
        handler.postDelayed(new DelayedStartTask(this), 2000L);
    }

    final void startApp() {
        BootActivity activity = getActivity();
        if (activity != null) {
            activity.startNextScreen();
        }
    }

    @Override
    public void destroy() {
        // Drop the pending delayed start
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void restart() {
    }

}
