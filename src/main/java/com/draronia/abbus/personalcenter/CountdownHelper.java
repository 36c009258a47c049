/*
 * Runs a resend countdown on a button. start stores the button and count, then posts TickRunnable,
 * which shows each remaining second and posts itself again. When the count runs out, or reset is
 * called, the resend label comes back and the button is enabled again.
 */
package com.draronia.abbus.personalcenter;

import android.os.Handler;
import android.widget.Button;

public class CountdownHelper {
    Button button;
    int seconds = 60;
    int intervalMs = 1000;
    /**
     * TickHandler is created along with the helper, so the helper must be built on a thread with a
     * Looper, and ticks run on that thread.
     */
    Handler handler = new TickHandler(this);
    Runnable ticker = new TickRunnable(this);

    public void start(Button button, int startSeconds, int interval) {
        this.button = button;
        this.seconds = startSeconds;
        // A non-positive interval keeps the earlier value, which is 1000 ms unless an earlier
        // start changed it.
        if (interval > 0) {
            intervalMs = interval;
        }
        // The first tick runs one interval after start, so start(b, 3, 0) shows "3" at 1000 ms and
        // restores the button at 4000 ms.
        handler.postDelayed(ticker, intervalMs);
    }

    /**
     * With no button stored yet, reset only removes any pending ticks.
     */
    public void reset() {
        if (button != null) {
            button.setText("重发验证码");
            button.setEnabled(true);
        }
        if (ticker != null) {
            handler.removeCallbacks(ticker);
        }
    }
}
