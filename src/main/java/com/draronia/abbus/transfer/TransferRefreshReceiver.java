/*
 * Broadcast receiver that ignores the intent's contents and asks the detail activity to refresh
 * its reminder button.
 */
package com.draronia.abbus.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TransferRefreshReceiver extends BroadcastReceiver {

	final TransferDetailActivity activity;

	TransferRefreshReceiver(TransferDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateReminderButton();
	}
}
