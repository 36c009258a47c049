/*
 * Shows a three-second check-your-network toast on the tab and stops the refresh icon's animation.
 */
package com.draronia.abbus.wherebus;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;

class NetErrorRunnable implements Runnable {
	final WhereBusTab tab;

	NetErrorRunnable(WhereBusTab whereBusTab) {
		super();
		this.tab = whereBusTab;
	}

	@Override
	public void run() {
		UiHelper.showToastWithDuration(tab.activity, R.string.check_net_work, 3000);
		tab.refreshIcon.clearAnimation();
	}
}
