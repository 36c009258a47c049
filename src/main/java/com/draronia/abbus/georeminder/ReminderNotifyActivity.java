/*
 * Shows reminder messages one at a time in an alert dialog while the device vibrates. Each intent
 * that reaches the activity is queued in onResume. showNext opens a dialog only when none exists,
 * and finishes the activity once the queue is empty. The positive button cancels the intent's
 * notification, broadcasts a refresh and updates reminder rows through the content resolver;
 * cancelling the dialog only closes it and broadcasts. Either way, closing stops the vibration and
 * moves to the next queued intent.
 */
package com.draronia.abbus.georeminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.georeminder.GeoReminderContract;

import java.util.LinkedList;
import java.util.Queue;

public class ReminderNotifyActivity extends Activity implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener {

    private Dialog dialog;

    private Queue<Intent> pendingIntents = new LinkedList<Intent>();

    private Intent currentIntent;

    private String reminderText;

    private boolean vibrateEnabled = true;

    private DialogInterface.OnClickListener negativeListener = new ReminderNotifyClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        vibrate();
    }

    @Override
    protected void onDestroy() {
        log("onDestroy");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            vibrator.cancel();
            log("cnacel vibarator");
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        vibrate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("onResume");

        Intent intent = getIntent();
        if (intent != null) {
            pendingIntents.add(intent);
            // Clearing the intent keeps the same one from being queued again on the next resume.
            // onNewIntent sets a fresh one before onResume runs.
            setIntent(null);
            showNext();
        }

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showNext() {

        if (dialog == null) {

            if (pendingIntents.isEmpty()) {
                finish();
                return;
            }

            currentIntent = pendingIntents.poll();
            // Under this key ReminderReceiver passes a plain message string for this activity. The
            // same key carries a ReminderInfo for ReminderCompleteNotifyActivity.
            reminderText = currentIntent.getStringExtra("reminder_notify_extra_info");

            showDialog(reminderText);
        }

    }

    private void showDialog(String reminderName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.reminder_title).setMessage(reminderName)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel_ab, negativeListener);

        log("mDialog is show");
        dialog = builder.setOnCancelListener(this).show();

    }

    public void onCancel(DialogInterface dialog) {
        // 关闭,不会清理提醒
        log("onCancel");
        dismissDialog();
        sendRefreshBroadcast();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        reminderText = null;
        // Vibration stops whenever a dialog closes, so a following queued message appears without
        // vibration unless a new intent restarts it.
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            vibrator.cancel();
            log("关闭震动");
        }

        // Runs after dialog is set to null, so showNext either opens the next queued message or
        // finishes the activity.
        showNext();
    }

    private void vibrate() {
        if (vibrateEnabled) {
            Vibrator vibrator = getVibrator();
            if (vibrator != null) {
                // Waits 0 ms, vibrates 1000 ms and pauses 1000 ms. Repeat index 0 loops this until
                // cancel is called in dismissDialog or onDestroy.
                long[] pattern = {
                        0, 1000, 1000
                };
                vibrator.vibrate(pattern, 0);
                log("打开震动");
            }
        }
    }

    private Vibrator getVibrator() {
        AbbusApplication abbusApp = AbbusApplication.getInstance();
        return abbusApp
                .getVibrator();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dismissReminder may already finish the activity through showNext, but the update below
        // still runs because finish does not stop this method.
        dismissReminder();

        // 将等待中的提醒标记为已完成
        ContentValues value = new ContentValues();
        value.put("state", Integer.valueOf(1));
        getContentResolver().update(GeoReminderContract.RemindersTable.contentUri, value, "state=?",
                new String[] {
                    String.valueOf(3)
                });
    }

    final void dismissReminder() {
        // Defaults to -1 when the extra is missing, and negative ids are not cancelled. On
        // ReminderReceiver's failure path the id is Integer.MAX_VALUE.
        int notificationId = currentIntent.getIntExtra("reminder_notification_id", -1);
        if (notificationId >= 0) {
            NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notificationId);
        }
        sendRefreshBroadcast();
        dismissDialog();
    }

    private void sendRefreshBroadcast() {
        Intent broadcast = new Intent("com.draronia.abbus.action.refresh.more..receiver");
        sendBroadcast(broadcast);
    }

    private void log(String message) {
    }
}
