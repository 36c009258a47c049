/*
 * Broadcast receiver that reads the int array extra "INDEX" and passes its first two values to the
 * activity's promoteBus, so the array must hold at least two entries.
 */
package com.draronia.abbus.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TransferIndexReceiver extends BroadcastReceiver {

	final TransferDetailActivity activity;

	TransferIndexReceiver(TransferDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int[] vals = intent.getIntArrayExtra("INDEX");

		activity.promoteBus(vals[0], vals[1]);
	}
}
