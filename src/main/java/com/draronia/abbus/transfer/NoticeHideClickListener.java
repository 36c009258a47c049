/*
 * NoticeCallback binds it to the panel's hide button, and GONE frees the panel's space in the
 * layout.
 */
package com.draronia.abbus.transfer;

import android.view.View;

/**
 * Hides the notice panel.
 */
class NoticeHideClickListener implements View.OnClickListener {
	private final View panel;

	NoticeHideClickListener(View panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.setVisibility(View.GONE);
	}
}
