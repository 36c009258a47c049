/*
 * Negative-button handler for LocateHandler's failure prompt; it only cancels the dialog and never
 * reads its owner.
 */
package com.draronia.common.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final LocateHandler owner;

	CancelClickListener(LocateHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
