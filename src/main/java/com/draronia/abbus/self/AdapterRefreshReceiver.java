/*
 * Broadcast receiver that, on any intent, tells SelfActivity's detailAdapter its data changed, so
 * the bound list redraws from current data.
 */
package com.draronia.abbus.self;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdapterRefreshReceiver extends BroadcastReceiver {
	final SelfActivity activity;

	AdapterRefreshReceiver(SelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.detailAdapter.notifyDataSetChanged();
	}
}
