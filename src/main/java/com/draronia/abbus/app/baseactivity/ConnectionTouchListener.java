/*
 * Touch listener that schedules a scroll of the activity's scrollView 300 ms after the feedback
 * contact field is touched.
 */
package com.draronia.abbus.app.baseactivity;

import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.bus.R;

class ConnectionTouchListener implements View.OnTouchListener {
    final BaseConnectionActivity activity;

    ConnectionTouchListener(BaseConnectionActivity baseConnectionActivity) {
        this.activity = baseConnectionActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            // Both branches return false, so the touch is never consumed and the field still
            // handles it itself.
            case R.id.et_feedback_contact:
                this.activity.scrollView.postDelayed(new ScrollToBottomTask(this), 300);
                return false;
            default:
                return false;
        }
    }
}
