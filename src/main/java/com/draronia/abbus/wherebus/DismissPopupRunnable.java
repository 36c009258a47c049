/*
 * Closes the tab's refresh popup if it exists and is showing. It first stops the animation on the
 * first child of the popup's layout.
 */
package com.draronia.abbus.wherebus;

import android.widget.LinearLayout;

class DismissPopupRunnable implements Runnable {
	final WhereBusTab tab;

	DismissPopupRunnable(WhereBusTab whereBusTab) {
		super();
		this.tab = whereBusTab;
	}

	@Override
	public void run() {
		if (null != tab.refreshPopup && tab.refreshPopup.isShowing()) {
			LinearLayout layout = (LinearLayout) tab.refreshPopup
					.getContentView();
			layout.getChildAt(0).clearAnimation();
			tab.refreshPopup.dismiss();
		}
	}
}
