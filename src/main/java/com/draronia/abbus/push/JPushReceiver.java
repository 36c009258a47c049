/*
 * Handles JPush broadcasts according to the intent action. A registration ID is stored through
 * PushManager. A custom message has its JSON extra parsed into a PushMessage, which goes to
 * PushManager for a status-bar notification. An opened notification is reported back to JPush.
 * Received notifications and any other action are only logged. Every intent's extras are logged
 * before the action is checked.
 */
package com.draronia.abbus.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        logDebug("[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            logDebug("[JPushReceiver] 接收Registration Id : " + regId);

            // Stored through PushManager so that its getRegistrationId can return this ID later.
            PushManager.getInstance().saveRegistrationId(regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            logDebug("[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            forwardToClient(bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            logDebug("[JPushReceiver] 接收到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            logDebug("[JPushReceiver] 用户点击打开了通知");
            // Reports the opened notification to JPush under this message ID.
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
        } else {
            logDebug("[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void forwardToClient(Bundle bundle) {
        PushMessage pushMessage = parseMessage(bundle);
        logDebug("将PushMessage发送到处理的客户端");
        PushManager.getInstance().dispatchMessage(pushMessage);
    }

    /**
     * Only the EXTRA_EXTRA JSON is read, so the notification's title and subtitle come from its
     * fields. Gson returns null for a null or empty string, and dispatchMessage then drops that
     * message without showing anything.
     */
    private PushMessage parseMessage(Bundle bundle) {
        String pushMessageStr = bundle.getString(JPushInterface.EXTRA_EXTRA);

        Gson gson = new Gson();
        PushMessage pushMessage = gson.fromJson(pushMessageStr, PushMessage.class);
        logDebug("反序列化出来的message : " + (pushMessage == null ? null : pushMessage.toString()));
        return pushMessage;
    }


    // 打印所有的 intent extra 数据
    private static String describeExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void logDebug(String msg) {
        Log.d("pushJPushReceiver", msg);
    }
}
