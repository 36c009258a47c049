/*
 * Touch listener that hides the keyboard, closes the chat screen's more, emoji and button panels
 * and shows the normal emoticon icon instead of the checked one.
 */
package com.draronia.abbus.bus;

import android.view.MotionEvent;
import android.view.View;

class HidePanelTouchListener implements
		View.OnTouchListener {

	final ChatActivity activity;

	HidePanelTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard();
		activity.moreLayout.setVisibility(View.GONE);
		activity.emoticonsNormalView.setVisibility(View.VISIBLE);
		activity.emoticonsCheckedView.setVisibility(View.INVISIBLE);
		activity.emojiContainer.setVisibility(View.GONE);
		activity.buttonContainer.setVisibility(View.GONE);
		// Returning false leaves the event unconsumed, so the touched view still handles it.
		return false;
	}

}
