/*
 * Click handler for the real-data progress dialog. It closes the dialog and cancels the
 * NextBusLoader singleton's current load.
 */
package com.draronia.abbus.wherebus;

import android.view.View;

import com.draronia.abbus.realdatabus.NextBusLoader;

class RefreshDialogClickListener implements android.view.View.OnClickListener {
	final WhereBusTab tab;

	RefreshDialogClickListener(WhereBusTab tab) {
		super();
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		this.tab.realDataDialog.dismiss();
		NextBusLoader.getInstance().cancel();
	}
}
