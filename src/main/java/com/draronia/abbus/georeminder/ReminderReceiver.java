/*
 * Turns geo reminder broadcasts into system notifications and screens, choosing the work by the
 * intent's action. A completed reminder gets an alerting notification and the arrival screen; a
 * failure gets an alerting notification and the dialog screen. A hide action cancels the
 * notification named in its data and closes a visible arrival screen. Start and end of monitoring
 * show and remove one ongoing notification. Notification ids follow a fixed scheme: reminder id
 * plus 2 for arrivals, Integer.MAX_VALUE for the failure, and Integer.MAX_VALUE - 1 = 2147483646
 * for monitoring.
 */
package com.draronia.abbus.georeminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.georeminder.GeoReminderContract;
import com.draronia.georeminder.ReminderInfo;

public class ReminderReceiver extends BroadcastReceiver {

    private boolean active = true;

    private UserPreferences prefs;
    private boolean monitoring = false;

    private Handler handler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Reminder", intent.toString());

        // Looked up on the first broadcast this instance receives and kept for later ones.
        if (prefs == null) {
            prefs = AbbusApplication.getInstance().getFavoriteManager();
        }

        String action = intent.getAction();
        log("onReceive,action:" + action);

        if ("com.draronia.georeminder.COMPLETE".equals(action)) {
            notifyComplete(context, intent);

        } else if ("com.draronia.georeminder.FAIL".equals(action)) {
            notifyFailure(context);
        } else if ("com.draronia.georeminder.HIDE".equals(action)) {
            log("取消到站提醒提示");
            cancelHide(context, intent);
        } else if ("com.draronia.georeminder.START_MONITORING".equals(action)) {
            startMonitoringNotification(context, intent);
        } else if ("com.draronia.georeminder.END_MONITORING".equals(action)) {
            stopMonitoringNotification(context);
        }

    }

    private void notifyComplete(Context context, Intent intent) {
        Analytics.logEvent(context, "transfer_detail_notification_success");

        ReminderInfo reminder = intent
                .getParcelableExtra("com.draronia.georeminder.REMINDER");
        // The long id is narrowed to int and shifted by 2, so reminder 5 gives notification 7. The
        // same 7 goes to the arrival screen so it can cancel that notification later.
        int id = (int) reminder.id;
        String title = "【" + reminder.title + "】 快要到了，请您准备下车";
        String text = reminder.description;
        log("notifyComplete...." + title);
        Notification notification = new Notification();

        notification.icon = R.drawable.ic_notification;
        // This hide intent carries no data, so cancelHide finds id -1 and cancels nothing by id.
        // FLAG_AUTO_CANCEL removes the tapped notification, and a visible arrival screen is still
        // closed.
        Intent hideIntent = new Intent(context, ReminderReceiver.class);
        hideIntent.setAction("com.draronia.georeminder.HIDE");
        PendingIntent contentIntent = PendingIntent
                .getBroadcast(context, 0, hideIntent, 0);
        notification.setLatestEventInfo(context, title, text, contentIntent);

        applyAlertSettings(notification);

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id + 2, notification);

        goToCompleteActivity(context, reminder, id + 2);
    }

    private void goToCompleteActivity(Context context, ReminderInfo reminder, long notifyId) {
        // While the arrival screen is visible, the id is only recorded for its close button to
        // cancel. Otherwise the screen starts with the id as the last segment of a content URI,
        // e.g. one ending in /7.
        if(com.draronia.abbus.georeminder.ReminderCompleteNotifyActivity.visible){
            com.draronia.abbus.georeminder.ReminderCompleteNotifyActivity.notifiedIds.add((int) notifyId);
        }else{
            log("goToReminderCompelteActivity:" + reminder.title);
            Intent reminderIntent = new Intent(context, ReminderCompleteNotifyActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
            reminderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reminderIntent.putExtra("reminder_notify_extra_info", reminder);
            reminderIntent.setData(ContentUris.withAppendedId(GeoReminderContract.RemindersTable.contentUri, notifyId));
            context.startActivity(reminderIntent);
        }
    }

    private void applyAlertSettings(Notification notification) {

        // The stored type index maps through AppConstants.alertPriorities: 3 gives vibration and
        // sound, 2 sound only, 1 vibration only, and any other value neither.
        int typeIndex = prefs.getReminderTypeIndex();
        int priority = AppConstants.alertPriorities[typeIndex];

        if (priority == 3) {
            // Waits 0 ms, vibrates 100 ms, pauses 200 ms, then vibrates 300 ms.
            long vibrationPattern[] = {
                    0, 100, 200, 300
            };
            notification.vibrate = vibrationPattern;

            notification.sound = prefs.getReminderSong();
        } else if (priority == 2) {

            notification.sound = prefs.getReminderSong();

        } else if (priority == 1) {

            long vibrationPattern[] = {
                    0, 100, 200, 300
            };
            notification.vibrate = vibrationPattern;

        }
        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the notification
        // window is opened. FLAG_AUTO_CANCEL removes it when tapped.
        notification.flags |= Notification.FLAG_INSISTENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    private void notifyFailure(Context context) {

        Notification notification = new Notification();

        notification.icon = R.drawable.ic_notification;

        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.setAction("com.draronia.georeminder.HIDE");
        // The data ends with Integer.MAX_VALUE, so tapping runs cancelHide with the same id passed
        // to notify below.
        intent.setData(ContentUris.withAppendedId(GeoReminderContract.RemindersTable.contentUri, Integer.MAX_VALUE));
        PendingIntent contentIntent = PendingIntent
                .getBroadcast(context, 0, intent, 0);
        notification.setLatestEventInfo(context, "无法进行到站提醒",
                "非常抱歉，定位失败，已经将进行到站提醒站点暂停，服务已停止，您是否要重新打开？", contentIntent);
        applyAlertSettings(notification);

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(Integer.MAX_VALUE, notification);

        dismissFailure(context);

        // The dialog receives the same id so its positive button can cancel this notification.
        goToNotifyActivity(context, "非常抱歉，定位失败，已经将进行到站提醒站点暂停，服务已停止，您是否要重新打开？", Integer.MAX_VALUE);

    }

    private void dismissFailure(Context context) {
    }

    private void cancelHide(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int id = -1;
        try {
            String idStr = intent.getData().getLastPathSegment();
            id = Integer.parseInt(idStr);
        } catch (Exception e) {
        }
        // -1 means no id was found, e.g. a missing data URI or a non-numeric last segment.
        if (id >= 0) {
            nm.cancel(id);
        }
        // 如果有页面显示了
        if (ReminderCompleteNotifyActivity.visible) {
            // instance is set in onStart, and onClick does not use its view, so null is passed.
            ReminderCompleteNotifyActivity.instance.onClick(null);
        }
    }

    private void startMonitoringNotification(Context context, Intent intent) {
        Notification notification = new Notification();

        notification.icon = R.drawable.ic_notification;

        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, new Intent(context, RemindersActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                0);
        notification.setLatestEventInfo(context, "到站提醒 正在运行...",
                "待提醒站点：" + intent.getStringExtra("com.draronia.georeminder.REMINDER_LOCATIONS"),
                contentIntent);
        // FLAG_ONGOING_EVENT keeps the user from clearing it. END_MONITORING removes it by the
        // same id.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(2147483646, notification);
    }

    private void stopMonitoringNotification(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(2147483646);
    }

    private void goToNotifyActivity(Context context, String message, int notificationId) {
        Intent reminderIntent = new Intent(context, ReminderNotifyActivity.class);
        reminderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reminderIntent.putExtra("reminder_notify_extra_info", message);
        reminderIntent.putExtra("reminder_notification_id", notificationId);
        context.startActivity(reminderIntent);
    }

    private void log(String message) {
    }

}
