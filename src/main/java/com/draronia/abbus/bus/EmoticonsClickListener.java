package com.draronia.abbus.bus;

import android.view.View;

/**
 * Opens the emoticon panel under the input bar and shows the checked emoticon icon.
 */
class EmoticonsClickListener implements View.OnClickListener {
	final ChatActivity activity;

	EmoticonsClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.moreLayout.setVisibility(View.VISIBLE);
		activity.emojiContainer.setVisibility(View.VISIBLE);
		activity.emoticonsNormalView.setVisibility(View.INVISIBLE);
		activity.emoticonsCheckedView.setVisibility(View.VISIBLE);
	}
}
