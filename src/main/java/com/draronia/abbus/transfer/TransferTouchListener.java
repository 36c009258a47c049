/*
 * Handles presses on the start and end fields of the transfer tab and on their clear buttons. It
 * acts only on ACTION_DOWN (action 0) and consumes that event. If the offline data manager asks
 * for a prompt, only the offline data dialog is shown. Otherwise a clear button blanks its POI and
 * hides itself, and any other view opens TransferInputActivity for a result.
 */
package com.draronia.abbus.transfer;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.UiHelper;

class TransferTouchListener implements android.view.View.OnTouchListener {

	final TransferTab tab;

	TransferTouchListener(TransferTab transfertab) {
		tab = transfertab;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		boolean flag = false;
		if (motionevent.getAction() == 0) {
			if (AbbusApplication.getInstance().getOfflineDataManager()
					.needsOfflinePrompt(tab)) {
				UiHelper.showOfflineDataDialog(tab);
			} else {
				if (view == tab.startClearButton) {
					tab.transferInput.setFromPoi(new POI("", "", 0));
					tab.startClearButton.setVisibility(8);
				} else if (view == tab.endClearButton) {
					tab.transferInput.setToPoi(new POI("", "", 0));
					tab.endClearButton.setVisibility(8);
				} else {
					openTransferInput(view);
				}
			}
			flag = true;
		}
		return flag;
	}

	private void openTransferInput(View view) {

		Intent intent = new Intent(tab, TransferInputActivity.class);
		intent.putExtra("TranfserInputConfig", tab.createPoiConfig());
		// A special-location POI is replaced by a blank one before it is sent.
		// transferFromStartOrEnd is 1 for start and 2 for end; a tag that is neither sends only
		// the config.
		if ("start".equals(view.getTag())) {
			POI poi = tab.transferInput.getFromPoi();
			if (poi.isSpecialLocation()) {
				poi = new POI("", "", 0);
			}
			intent.putExtra("transferFromStartOrEnd", 1);
			intent.putExtra("start", poi);
		} else if ("end".equals(view.getTag())) {
			POI poi = tab.transferInput.getToPoi();
			if (poi.isSpecialLocation()) {
				poi = new POI("", "", 0);
			}
			intent.putExtra("transferFromStartOrEnd", 2);
			intent.putExtra("end", poi);
		}
		intent.setFlags(0x10000);
		// The result comes back to the tab with request code 3.
		tab.startActivityForResult(intent, 3);
	}
}
