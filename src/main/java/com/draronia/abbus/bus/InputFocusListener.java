/*
 * Focus listener that switches the chat input bar's background between its active and normal
 * drawables as the field gains or loses focus.
 */
package com.draronia.abbus.bus;

import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener {

	final ChatActivity activity;

	InputFocusListener(ChatActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.editTextLayout.setBackgroundResource(R.drawable.input_bar_bg_active);

		} else {
			activity.editTextLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);

		}

	}

}
