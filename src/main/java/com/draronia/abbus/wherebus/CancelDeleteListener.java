/*
 * Cancel button handler for the delete confirmation that the focus-line adapter builds. It only
 * dismisses that dialog, so the list and the stored focus lines stay unchanged.
 */
package com.draronia.abbus.wherebus;

import android.view.View;

import com.draronia.abbus.ui.MessageDialog;

class CancelDeleteListener implements android.view.View.OnClickListener {
	final FocusLineAdapter adapter;
	private final MessageDialog dialog;

	CancelDeleteListener(FocusLineAdapter focuslineadapter, MessageDialog dialog) {
		super();
		adapter = focuslineadapter;
		this.dialog = dialog;
	}

	/**
	 * @see android.view.View.OnClickListener
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
