/*
 * Broadcast receiver that refreshes the new-version badge on its SelfActivity when the
 * refresh.new_version_icon action arrives; intents with any other action are ignored.
 */
package com.draronia.abbus.self;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NewVersionIconReceiver extends BroadcastReceiver {
	
	NewVersionIconReceiver(SelfActivity activity) {
		super();
		this.activity = activity;
	}

	public void onReceive(Context paramContext, Intent paramIntent) {
		if ("com.draronia.abbus.action.refresh.new_version_icon"
				.equals(paramIntent.getAction()))
			this.activity.refreshNewVersionBadge();		
	}
	
	final SelfActivity activity;
}
