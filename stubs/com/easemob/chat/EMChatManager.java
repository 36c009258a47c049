// Stands in for EaseMob's chat client: accounts, login and conversations kept in memory, with no chat server behind them.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	/** The error code of an account that already exists. */
	private static final int USER_ALREADY_EXIST = -1015;
	private static final int INVALID_PASSWORD = -1005;

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private Context context;
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException(USER_ALREADY_EXIST, "user already exists");
		}
		accounts.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		boolean known;
		synchronized (this) {
			known = password != null && password.equals(accounts.get(username));
			if (known) {
				currentUser = username;
			}
		}
		if (known) {
			callback.onSuccess();
		} else {
			callback.onError(INVALID_PASSWORD, "invalid user name or password");
		}
	}

	public void loadAllConversations(EMCallBack callback) {
		callback.onSuccess();
	}

	/**
	 * A user with no conversation yet gets an empty one.
	 */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public String getNewMessageBroadcastAction() {
		return "com.easemob.chat.NEW_MESSAGE";
	}

	public String getAckMessageBroadcastAction() {
		return "com.easemob.chat.ACK_MESSAGE";
	}

	public String getDeliveryAckMessageBroadcastAction() {
		return "com.easemob.chat.DELIVERY_ACK_MESSAGE";
	}

	/**
	 * Keeps the message in the conversation with its receiver and reports success; the receiver
	 * gets it and reads it at once, announced with the delivery and the ack broadcast.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.from = currentUser;
		getConversation(message.to).addMessage(message);
		callback.onSuccess();
		announce(getDeliveryAckMessageBroadcastAction(), message.to, message);
		announce(getAckMessageBroadcastAction(), message.to, message);
	}

	/**
	 * A message from another user arrives: it is kept unread and announced with the new-message
	 * broadcast.
	 */
	public void receiveMessage(EMMessage message) {
		message.unread = true;
		getConversation(message.from).addMessage(message);
		announce(getNewMessageBroadcastAction(), message.from, message);
	}

	/** An ordered broadcast of the message, extras "from" (the conversation) and "msgid". */
	private void announce(String action, String from, EMMessage message) {
		if (context != null) {
			Intent intent = new Intent(action);
			intent.putExtra("from", from);
			intent.putExtra("msgid", message.getMsgId());
			context.sendOrderedBroadcast(intent, null);
		}
	}
}
