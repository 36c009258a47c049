/*
 * Tab-host base that removes the window title during creation, so subclasses set content only
 * after super.onCreate. onStart and onStop each start a StatsLogger task, the stop task carrying
 * milliseconds on screen, and onResume and onPause call a paired analytics hook.
 */
package com.draronia.abbus.app.baseactivity;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.Window;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.ui.StatsLogger;

public class BaseTabActivity extends TabActivity {
    protected long startTime;
    protected long endTime;

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        new StatsLogger.LogTask(getClass().getSimpleName(), 2,
                "activity_start", "start_activity").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        endTime = System.currentTimeMillis();
        // Elapsed time as text. For example, a start at 500 and a stop at 2500 send "2000".
        new StatsLogger.LogTask(getClass().getSimpleName(), 3,
                "activity_end",
                String.valueOf((endTime - startTime))).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, so subclasses call it after this super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Analytics.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }
    
}
