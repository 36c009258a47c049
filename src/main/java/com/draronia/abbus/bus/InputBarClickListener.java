/*
 * Click listener for the chat input bar that marks the bar active and closes the more, emoji and
 * button panels, showing the normal emoticon icon instead of the checked one.
 */
package com.draronia.abbus.bus;

import android.view.View;

class InputBarClickListener implements View.OnClickListener {
	final ChatActivity activity;

	InputBarClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Unlike the panel-hiding touch listener, this handler leaves the keyboard as it is.
		activity.editTextLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
		activity.moreLayout.setVisibility(View.GONE);
		activity.emoticonsNormalView.setVisibility(View.VISIBLE);
		activity.emoticonsCheckedView.setVisibility(View.INVISIBLE);
		activity.emojiContainer.setVisibility(View.GONE);
		activity.buttonContainer.setVisibility(View.GONE);

	}

}
