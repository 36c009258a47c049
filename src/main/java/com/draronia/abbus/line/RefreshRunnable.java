/*
 * Runnable that closes the activity's refresh popup when it runs.
 */
package com.draronia.abbus.line;

class RefreshRunnable implements Runnable {
	final LineDetailActivity activity;
	
	RefreshRunnable(LineDetailActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void run() {
        activity.dismissRefreshPopup();
    }

}
