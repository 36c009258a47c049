/*
 * Restarts a nearby locate with the tab's current locate mode and location listener, the same
 * action PositiveQueryListener takes.
 */
package com.draronia.abbus.transfer;

import android.content.DialogInterface;

class NegativeQueryListener implements DialogInterface.OnClickListener {
	final TransferTab tab;

	NegativeQueryListener(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		tab.locationHelper.startNearbyLocate(tab.locateMode, tab.locationListener);
	}
}
