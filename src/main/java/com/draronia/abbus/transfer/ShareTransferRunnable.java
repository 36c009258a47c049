/*
 * Background task that reports the current transfer description through the HTTP requester's SMS
 * log call; any exception is caught and dropped, so the thread simply ends.
 */
package com.draronia.abbus.transfer;

import com.draronia.abbus.bus.AbbusApplication;

class ShareTransferRunnable implements Runnable {

	final TransferDetailMenuListener parent;

	ShareTransferRunnable(TransferDetailMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			AbbusApplication.getInstance().getHttpRequester()
					.logSms(parent.activity.getCurrentDescription());
		} catch (Exception e) {

		}
	}

}
