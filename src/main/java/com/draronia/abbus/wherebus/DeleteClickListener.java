/*
 * Click handler for a focus row's delete button in edit mode. It keeps the line and its row
 * position from bind time and passes both to the adapter, which opens the confirmation dialog.
 */
package com.draronia.abbus.wherebus;

import android.view.View;

import com.draronia.abbus.types.FocusLine;

class DeleteClickListener implements android.view.View.OnClickListener {
	final FocusLineAdapter adapter;
	private final FocusLine line;
	private final int position;

	DeleteClickListener(FocusLineAdapter focuslineadapter, FocusLine line,
			int pos) {
		super();
		adapter = focuslineadapter;
		this.line = line;
		this.position = pos;
	}

	/**
	 * @see android.view.View.OnClickListener
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		adapter.showDeleteConfirm(line, position);
	}
}
