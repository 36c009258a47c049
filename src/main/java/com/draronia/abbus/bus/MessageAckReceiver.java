/*
 * Receiver for an ordered broadcast that marks one chat message as acknowledged and redraws the
 * chat list. abortBroadcast stops receivers with lower priority from getting the same broadcast.
 */
package com.draronia.abbus.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

class MessageAckReceiver extends BroadcastReceiver {
	final ChatActivity activity;

	MessageAckReceiver(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 记得把广播给终结掉
		abortBroadcast();

		String msgid = intent.getStringExtra("msgid");
		String from = intent.getStringExtra("from");

		// The conversation is found from the "from" extra and the message from "msgid"; if either
		// is missing, nothing is marked but the list is still redrawn.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(from);
		if (conversation != null) {
			// 把message设为已读
			EMMessage msg = conversation.getMessage(msgid);
			if (msg != null) {

				msg.isAcked = true;
			}
		}
		// The flag on the message object is changed in place, so the adapter only needs to redraw
		// to show it.
		activity.messageAdapter.notifyDataSetChanged();

	}
}
