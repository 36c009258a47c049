/*
 * Dialog button handler that cancels the dialog and then asks the owning tab to fetch real-time
 * data again.
 */
package com.draronia.abbus.wherebus;

import android.content.DialogInterface;

class CancelAndRetryListener implements
		android.content.DialogInterface.OnClickListener {
	final WhereBusTab tab;

	CancelAndRetryListener(WhereBusTab whereBusTab) {
		super();
		this.tab = whereBusTab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		tab.fetchRealData();
	}
}
