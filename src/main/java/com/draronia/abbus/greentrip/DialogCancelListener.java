/*
 * Cancel button handler for the join-group confirmation dialog built by
 * GroupResultAdapter.JoinClickListener; a click only cancels that dialog and sends no broadcast.
 */
package com.draronia.abbus.greentrip;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final GroupResultAdapter.JoinClickListener owner;
	private final Dialog dialog;

	DialogCancelListener(GroupResultAdapter.JoinClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.cancel();
	}
}
