package com.draronia.abbus.bus;

import android.view.View;

/**
 * Sends the typed text, unless it is blank, and empties the input box.
 */
class SendClickListener implements View.OnClickListener {
	final ChatActivity activity;

	SendClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String text = activity.messageEdit.getText().toString();
		if (text.trim().length() > 0) {
			activity.appendMessage(text);
			activity.messageEdit.setText("");
		}
	}
}
