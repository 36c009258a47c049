/*
 * Shows a full-screen arrival notice for a completed geo reminder, filled from a ReminderInfo
 * carried in the launching intent, and lets the user close it. ReminderReceiver reads the static
 * visible flag: while this screen is shown it only adds new notification ids to notifiedIds, and
 * otherwise it starts this activity with the id as the last segment of the intent data. Each
 * intent, the first one and any later new one, is parsed into the reminder and its id. The close
 * button cancels every collected notification, opens the reminders list and finishes.
 */
package com.draronia.abbus.georeminder;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.SpanUtils;
import com.draronia.common.util.DateUtil;
import com.draronia.georeminder.ReminderInfo;

import java.util.HashSet;
import java.util.Set;

public class ReminderCompleteNotifyActivity extends Activity implements View.OnClickListener {

    private ReminderInfo reminder;

    private TextView timeView;

    private TextView stationView;

    private TextView distanceView;

    private TextView closeView;

    private Handler handler = new Handler();

    /**
     * Posted in onCreate to fire after 60 * 1000 = 60000 ms, one minute. onDestroy also runs it
     * once directly before removing the pending post.
     */
    private Runnable timeoutRunnable = new ReminderCompleteRunnable(this);

    public static boolean visible = false;

    /**
     * 用于取消对应的提醒消息
     */
    public static Set<Integer> notifiedIds = new HashSet<Integer>();

    /**
     * Set in onStart and cleared in onDestroy only if it still points here, so destroying an older
     * instance does not wipe a newer one. ReminderReceiver calls onClick on it while visible is
     * true.
     */
    public static ReminderCompleteNotifyActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("ReminderCompleteNotifyActivity.onCreate");


        loadReminder();

        setContentView(R.layout.activity_reminder_complete_notify);
        bindViews();
        refreshViews();
        handler.postDelayed(timeoutRunnable, 60 * 1000);
    }

    protected void onStart() {
        super.onStart();
        visible = true;
        instance = this;
    }



    protected void onStop() {
        super.onStop();
        visible = false;
    }

    protected void onDestroy() {
        timeoutRunnable.run();
        handler.removeCallbacks(timeoutRunnable);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        log("ReminderCompleteNotifyActivity.onNewIntent");
        setIntent(intent);
        loadReminder();
        refreshViews();
    }

    private void loadReminder() {
        Intent intent = getIntent();
        if (intent != null) {
            ReminderInfo reminderInfo = intent.getParcelableExtra("reminder_notify_extra_info");
            reminder = reminderInfo;
            handleIntent(getIntent());
        }
    }

    private void handleIntent(Intent intent) {
        int id = -1;
        try {
            // The data URI ends with the notification id, so a path ending in /7 gives 7. Missing
            // data or a non-numeric segment leaves -1, which is still added to notifiedIds but
            // skipped when cancelling.
            String idStr = intent.getData().getLastPathSegment();
            id = Integer.parseInt(idStr);
        } catch (Exception e) {
        }
        reminder = intent.getParcelableExtra("reminder_notify_extra_info");
        log(reminder.title + ":" + id);
        notifiedIds.add(id);

    }

    final void cancelNotifications(Context context,Intent intent) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Integer i : notifiedIds) {
            log("use id : " + i);
            if (i >= 0) {
                nm.cancel(i.intValue());
            }
        }
        // Emptied after cancelling so the same ids are not cancelled again by a later close.
        notifiedIds.clear();
    }

    private void bindViews() {
        timeView = (TextView) findViewById(R.id.tiemTv);
        stationView = (TextView) findViewById(R.id.stationTv);
        distanceView = (TextView) findViewById(R.id.distanceTv);
        closeView = (TextView) findViewById(R.id.closeIv);
    }

    private void refreshViews() {
        if (reminder != null) {
            // The formatted time, e.g. 08:05, sits between the two ## markers, so only that part
            // receives the colour span.
            final String timeText = "爱帮公交## " + DateUtil.formatTime(reminder.reminderTime, "HH:mm") +" ##提醒您:";
            CharSequence timeSS = SpanUtils.styleBetweenMarkers(timeText, "##", new ForegroundColorSpan(getResources().getColor(R.color.remanber_result_text_distance)));
            timeView.setText(timeSS);
            stationView.setText(reminder.title);
            distanceView.setText("还有" + reminder.reminderDistance + "米");
        }
        // The listener is set even when no reminder was loaded, so the screen can still be closed.
        closeView.setOnClickListener(this);
    }

    private void log(String message) {
        Log.d("ReminderCompleteNotifyActivity", message);
    }

    @Override
    public void onClick(View view) {
        // 清理通知
        cancelNotifications(this, getIntent());
        startActivity(new Intent(this, RemindersActivity.class));
        finish();
    }
}
