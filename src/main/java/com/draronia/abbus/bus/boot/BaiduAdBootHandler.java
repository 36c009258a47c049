/*
 * A boot handler that shows a real-time splash ad in the layout's ad container and starts a
 * 10-second Timer at the same time. An ad failure, an ad dismissal or the timeout each lead to
 * BootActivity.startNextScreen. A dismissal while the activity has no window focus is held in
 * waitingForFocus, and restart, called from the activity's onRestart, then finishes the move on.
 */
package com.draronia.abbus.bus.boot;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.draronia.abbus.bus.R;
import com.baidu.mobads.SplashAd;

import java.util.Timer;

public class BaiduAdBootHandler extends BootHandler {

    boolean timeoutReached = false;
    /**
     * Set when the ad is dismissed while the activity lacks window focus; restart checks it to
     * complete the deferred move.
     */
    public boolean waitingForFocus = false;

    private Timer splashTimer;

    public BaiduAdBootHandler(View rootView, BootActivity activity) {
        super(rootView, activity);
    }

    final void logAd(String msg) {
        Log.d("BaiduAdFragment", msg);
    }

    @Override
    public void start() {
        showSplashAd();
        scheduleTimeout();
    }

    private void scheduleTimeout() {
        splashTimer = new Timer();
        // 10000 ms is 10 s after start. AdTimeoutTask then runs on the Timer's own background
        // thread, unless destroy has cancelled the timer first.
        splashTimer.schedule(new AdTimeoutTask(this), 10000L);
    }

    private void showSplashAd() {
        final RelativeLayout adContainer = (RelativeLayout) rootView
                .findViewById(R.id.ad);
        adContainer.setVisibility(View.VISIBLE);
        AdSplashListener listener = new AdSplashListener(this);
        new SplashAd(getActivity(), adContainer, listener, "", true,
                SplashAd.SplashType.REAL_TIME);
    }

    @Override
    public void destroy() {
        splashTimer.cancel();
    }

    @Override
    public void restart() {
        if (waitingForFocus) {
            onAdFinished();
        }
    }

    // 无窗口焦点时等待onRestart后再进入应用
    final void onAdFinished() {
        Log.d("test", "this.hasWindowFocus():" + this.hasWindowFocus2());
        // The first dismissal without focus only sets the flag. With focus, or on a later call
        // once the flag is set, it proceeds to the app.
        if (!this.hasWindowFocus2() && !waitingForFocus) {
            waitingForFocus = true;
        } else {
            proceedToApp();
        }
    }

    private boolean hasWindowFocus2() {
        return this.getActivity().hasWindowFocus();
    }

    final void proceedToApp() {
        this.getActivity().startNextScreen();
    }
}
