/*
 * Handler that sets the chat activity's frame image to frameDrawables[message.what], so each
 * message's what must be a valid index into that array or the lookup throws.
 */
package com.draronia.abbus.bus;

import android.os.Handler;
import android.os.Message;

class ChatMessageHandler extends Handler {

    final ChatActivity activity;

    ChatMessageHandler(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.frameImageView.setImageDrawable(activity.frameDrawables[message.what]);
    }
}
