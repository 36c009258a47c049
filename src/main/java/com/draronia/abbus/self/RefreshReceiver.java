package com.draronia.abbus.self;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that, on any intent, asks SelfActivity to refresh its reply badge. The
 * intent's contents are not read.
 */
class RefreshReceiver extends BroadcastReceiver {
	final SelfActivity activity;

	RefreshReceiver(SelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshReplyBadge();
	}
}
