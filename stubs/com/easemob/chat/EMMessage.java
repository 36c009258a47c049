// Stands in for EaseMob's EMMessage: one text message of a conversation.
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	private static final AtomicLong lastId = new AtomicLong();

	public boolean isAcked;
	public boolean isDelivered;

	private final String msgId = String.valueOf(lastId.incrementAndGet());
	private final long msgTime = System.currentTimeMillis();
	private final boolean received;
	String from;
	final String to;
	private final String text;
	boolean unread;

	private EMMessage(boolean received, String from, String to, String text) {
		this.received = received;
		this.from = from;
		this.to = to;
		this.text = text;
	}

	/**
	 * In EaseMob, createSendMessage takes a message type, and the receiver and text are set
	 * afterwards with setReceipt and a TextMessageBody; this stub takes both as arguments.
	 */
	public static EMMessage createSendMessage(String to, String text) {
		return new EMMessage(false, null, to, text);
	}

	public static EMMessage createReceiveMessage(String from, String text) {
		return new EMMessage(true, from, null, text);
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean isReceived() {
		return received;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public boolean isUnread() {
		return unread;
	}
}
