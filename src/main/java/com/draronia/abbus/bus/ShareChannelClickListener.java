/*
 * Item listener for the share dialog built in PushNotificationH5Activity: index 0 shares to WeChat
 * Moments, index 1 to a WeChat friend, matching the dialog's item order; any other index does
 * nothing.
 */
package com.draronia.abbus.bus;

import android.content.DialogInterface;

class ShareChannelClickListener implements DialogInterface.OnClickListener {

    final PushNotificationH5Activity activity;

    ShareChannelClickListener(PushNotificationH5Activity pushnotificationh5activity) {
        activity = pushnotificationh5activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == 0){
            //微信朋友圈
            activity.shareToWechatMoments();
        }else if(which == 1){
            //微信好友
            activity.shareToWechatFriend();
        }
    }
}
