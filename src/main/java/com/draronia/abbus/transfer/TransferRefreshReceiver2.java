/*
 * On broadcast, requeries the tab's history first and then resets the POIs held by the tab's
 * transfer input.
 */
package com.draronia.abbus.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TransferRefreshReceiver2 extends BroadcastReceiver {
	final TransferTab tab;

	TransferRefreshReceiver2(TransferTab transfertab) {
		super();
		tab = transfertab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		tab.requeryHistory();
		tab.transferInput.resetPois();
	}
}
