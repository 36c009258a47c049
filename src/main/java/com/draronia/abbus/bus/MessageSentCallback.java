package com.draronia.abbus.bus;

import com.draronia.abbus.ui.UiHelper;
import com.easemob.EMCallBack;

/**
 * Reloads the chat list on the UI thread once a message is sent; a failure shows its message.
 */
class MessageSentCallback implements EMCallBack, Runnable {
	final ChatActivity activity;

	MessageSentCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.runOnUiThread(this);
	}

	@Override
	public void run() {
		activity.new LoadMessagesTask().execute();
	}

	@Override
	public void onError(int code, String message) {
		UiHelper.showToast(activity, message);
	}

	@Override
	public void onProgress(int progress, String status) {
	}
}
