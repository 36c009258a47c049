/*
 * Dialog button handler that only cancels the dialog. The tab reference it holds is not used when
 * clicked.
 */
package com.draronia.abbus.wherebus;

import android.content.DialogInterface;

class CancelDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final WhereBusTab tab;

	CancelDialogListener(WhereBusTab whereBusTab) {
		super();
		this.tab = whereBusTab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
