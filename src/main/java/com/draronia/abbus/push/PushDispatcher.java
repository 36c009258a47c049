/*
 * Turns a PushMessage into a status-bar notification or a screen launch, chosen by its action
 * string "0" to "3". showNotification runs first, from PushManager, when a message arrives. Each
 * notification carries the message parcel under "EXTRA_PUSH_MESSAGE" in a broadcast PendingIntent;
 * for actions 0 and 2 the broadcast targets PushPorcessReceiver, which calls dispatch on a tap.
 * dispatch opens the boot screen when the app is not in the foreground and the target screen when
 * it is. routeMessage maps actions to screens without that check.
 */
package com.draronia.abbus.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.IntentNavigator;
import com.draronia.common.util.AppUtils;

/*
 * 推送消息分发类
 */
public class PushDispatcher {
    /**
     * Eagerly created singleton with no other fields, so calls from different receivers share
     * nothing but this instance.
     */
    private static PushDispatcher instance = new PushDispatcher();

    private PushDispatcher() {

    }

    public static PushDispatcher getInstance() {
        return instance;
    }

    /*
     *  进行消息的分发
     */
    public void dispatch(PushMessage message) {
        // A null message is only logged, and an action outside "0" to "3" matches no branch and
        // does nothing. For example, action "3" goes to handleRoute.
        if (message == null) {
            Log.d("temp8", "MainActivity接收到的消息是空");
        } else if ("0".equals(message.getAction())) {
            handleZeroAction();
        } else if ("1".equals(message.getAction())) {
            openInApp(message);
        } else if ("2".equals(message.getAction())) {
            handleTypeTwo(message);
        } else if ("3".equals(message.getAction())) {
            handleRoute(message);
        }
    }

    /*
     * 消息分发路由到某个界面
     */
    public void routeMessage(PushMessage message) {
        // Unlike dispatch, there is no foreground check and no screen for action "0"; a null
        // message is ignored.
        Context context = AbbusApplication.getInstance().getApplicationContext();
        if (message != null) {
            if ("1".equals(message.getAction())) {
                IntentNavigator.openActiveWeb(context);
            } else if ("2".equals(message.getAction())) {
                IntentNavigator.openFeedback(context, message);
            } else if ("3".equals(message.getAction())) {
                IntentNavigator.openPushNotification(context, message);
            }
        }
    }

    /*
     * 弹出了推送消息在状态栏上,对于收到不同类型的消息进行不同的处理
     */
    public void showNotification(PushMessage pushMessage) {
        // pushMessage must not be null because getAction is called on it directly;
        // PushManager.dispatchMessage checks for null before calling. Actions 1 and 3 share one
        // builder.
        if ("0".equals(pushMessage.getAction())) {
            notifyWithReceiver(pushMessage);
        } else if ("1".equals(pushMessage.getAction())) {
            notifyWithAction(pushMessage);
        } else if ("2".equals(pushMessage.getAction())) {
            notifyAlternate(pushMessage);
        } else if ("3".equals(pushMessage.getAction())) {
            logMessage("发送H5通知");
            notifyWithAction(pushMessage);
        }
    }

    private void logMessage(String str) {
        Log.d("pushProcesser", str);
    }

    /*
     * action = 0的推送：应用不在前台时把信息显示在状态栏上
     */
    private void notifyWithReceiver(PushMessage message) {
        Context appContext = AbbusApplication.getInstance().getApplicationContext();

        // While the app is in the foreground an action 0 message produces no notification and is
        // only logged.
        if (!AppUtils.isAppForeground(appContext)) { // 如果没有显示在前台，直接在通知栏显示
            Notification notification = new Notification();
            notification.icon = R.drawable.ic_notification;
            notification.defaults = Notification.DEFAULT_ALL;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // An explicit component, so a tap is delivered straight to PushPorcessReceiver, which
            // re-dispatches the message.
            Intent messageIntent = new Intent(appContext, PushPorcessReceiver.class);
            messageIntent.putExtra("EXTRA_PUSH_MESSAGE", message);
            // With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent that already
            // exists keeps its identity but takes this message's extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
                    0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(appContext, message.getTitle(),
                    message.getSubtitle(), pendingIntent);
            NotificationManager notificationManager = (NotificationManager)
                    appContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 100 is also used by notifyWithAction, so a newer action 0, 1 or 3 notification
            // replaces one still in the status bar.
            notificationManager.notify(100, notification);
        } else {
            Log.d("temp8", "应用在前台");
        }
    }


    /*
     * action = 1、3的推送，点击之后发送PROCESS_PUSH广播
     */
    private void notifyWithAction(PushMessage pushMessage) {
        Context appContext = AbbusApplication.getInstance().getApplicationContext();
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_notification;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // An implicit broadcast with this action string; setPackage limits delivery to receivers
        // inside this app's package.
        Intent messageIntent = new Intent("com.draronia.abbus.bus.PROCESS_PUSH");
        messageIntent.setPackage(appContext.getPackageName());
        messageIntent.putExtra("EXTRA_PUSH_MESSAGE", pushMessage);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
                0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(appContext, pushMessage.getTitle(),
                pushMessage.getSubtitle(), pendingIntent);
        NotificationManager notificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(100, notification);
    }

    /*
    * action = 2的推送
     */
    private void notifyAlternate(PushMessage pushMessage) {
        Context appContext = AbbusApplication.getInstance().getApplicationContext();
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_notification;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Goes to PushPorcessReceiver in the same way as action 0.
        Intent messageIntent = new Intent(appContext, PushPorcessReceiver.class);
        messageIntent.putExtra("EXTRA_PUSH_MESSAGE", pushMessage);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
                200, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(appContext, pushMessage.getTitle(),
                pushMessage.getSubtitle(), pendingIntent);
        NotificationManager notificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(200, notification);
    }

    /*
    * 拦截：推送action=1的消息
     */
    private void openInApp(PushMessage pushMessage) {
        Context appContext = AbbusApplication.getInstance().getApplicationContext();
        // In the background the message goes to the boot screen in a Bundle, under the same key
        // the notifications use.
        if (!AppUtils.isAppForeground(appContext)) {// 如果没有显示在前台，启先启动应用
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_PUSH_MESSAGE", pushMessage);
            IntentNavigator.openBoot(appContext, bundle);
        } else {
            // In the foreground the active web screen opens without the message, so its url and
            // other fields are not passed on.
            IntentNavigator.openActiveWeb(appContext);
            Log.d("temp8", "应用在前台");
        }
    }

    /*
    * 拦截：推送action=3的消息
     */
    private void handleRoute(PushMessage pushMessage) {
        Context appContext = AbbusApplication.getInstance().getApplicationContext();
        if (!AppUtils.isAppForeground(appContext)) {// 如果没有显示在前台，启先启动应用
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_PUSH_MESSAGE", pushMessage);
            IntentNavigator.openBoot(appContext, bundle);
        } else {
            // In the foreground the message is passed directly to the push notification screen.
            IntentNavigator.openPushNotification(appContext, pushMessage);
        }
    }


    /*
     * 拦截：推送action=0的消息
     */
    private void handleZeroAction() {
        Context appContext = AbbusApplication.getInstance().getApplicationContext();
        if (!AppUtils.isAppForeground(appContext)) {//如果没有在显示到前台启动应用
            // Action 0 carries no message forward, so the boot screen receives a null bundle.
            IntentNavigator.openBoot(appContext, (Bundle) null);
        } else {
            Log.d("temp8", "应用在前台");
        }
    }

    /*
    * 拦截：推送action=2的消息
     */
    private void handleTypeTwo(PushMessage pushMessage) {
        Context appContext = AbbusApplication.getInstance().getApplicationContext();
        if (!AppUtils.isAppForeground(appContext)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_PUSH_MESSAGE", pushMessage);
            IntentNavigator.openBoot(appContext, bundle);
        } else {
            // In the foreground the feedback screen receives the whole message.
            IntentNavigator.openFeedback(appContext, pushMessage);
            Log.d("temp8", "应用在前台");
        }
    }
}
