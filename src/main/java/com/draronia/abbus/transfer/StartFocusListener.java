/*
 * Any focus change on the attached view, whether focus is gained or lost, sets the shared
 * inputTypeTwo marker to "input".
 */
package com.draronia.abbus.transfer;

import android.view.View;

import com.draronia.abbus.app.AppConstants;

class StartFocusListener implements android.view.View.OnFocusChangeListener {
	
	final TransferTab tab;

	StartFocusListener(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public void onFocusChange(View view, boolean flag) {
		AppConstants.InputTypes.inputTypeTwo = "input";
	}
}
