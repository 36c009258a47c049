/*
 * Starts a nearby locate with the tab's current locate mode and location listener, exactly as
 * NegativeQueryListener does.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

class PositiveQueryListener implements DialogInterface.OnClickListener {
	final TransferTab tab;

	PositiveQueryListener(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		tab.locationHelper.startNearbyLocate(tab.locateMode, tab.locationListener);
	}
}
