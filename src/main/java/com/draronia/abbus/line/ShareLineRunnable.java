/*
 * Logs the shared line text off the calling thread, rebuilding it through the owner's
 * buildShareContent.
 */
package com.draronia.abbus.line;

import com.draronia.abbus.bus.AbbusApplication;

class ShareLineRunnable implements Runnable {
	final  LineDetailButtonListener owner;
	ShareLineRunnable(LineDetailButtonListener owner) {
		this.owner = owner;
	}
	
    @Override
    public void run() {
        // Any exception from building or logging the text is caught and dropped, so the thread
        // simply ends.
        try {
            AbbusApplication.getInstance().getHttpRequester().logSms(owner.buildShareContent());
        } catch (Exception e) {
        }
    }
}
