/*
 * Positive button of LocateHandler's failure prompt; it opens the settings screen through
 * EasyGHNavigator for the activity reached through the handler's owner.
 */
package com.draronia.common.util;

import android.content.DialogInterface;

import com.draronia.abbus.ui.EasyGHNavigator;

class ManualInputClickListener implements DialogInterface.OnClickListener {
	final LocateHandler owner;

	ManualInputClickListener(LocateHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		EasyGHNavigator.getInstance().openSetting(
				owner.owner.activity, null);
	}
}
