/*
 * Confirm button handler for the join-group dialog. It logs an analytics event, then broadcasts
 * the chosen group's id, rank and name under the action "EXTRA_GROUP_JOIN_RECEIVER", dismisses the
 * dialog, and finishes the detail search screen if that is the host.
 */
package com.draronia.abbus.greentrip;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.draronia.abbus.app.Analytics;

class JoinConfirmListener implements View.OnClickListener {
    final GroupResultAdapter.JoinClickListener owner;
	private final Dialog dialog;

	JoinConfirmListener(GroupResultAdapter.JoinClickListener owner, Dialog dialog) {
        this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		Analytics.logEvent(owner.adapter.context, "EVNET_ID_GREEN_TRIP_ADD_GROUP_ENSURE");
		Intent intent = new Intent();
		// Any receiver registered for this action gets the group's fields under the keys "id",
		// "rank" and "name".
		intent.setAction("EXTRA_GROUP_JOIN_RECEIVER");
		intent.putExtra("id",owner.groupId);
		intent.putExtra("rank", owner.rank);
		intent.putExtra("name", owner.groupName);
		owner.adapter.context.sendBroadcast(intent);

		dialog.dismiss();
		// Only the detail search screen is closed after a join; on other hosts the list stays
		// open.
		if(owner.adapter.context instanceof GroupDetailSearchActivity){
			((GroupDetailSearchActivity)owner.adapter.context).finish();
		}
	}
}
