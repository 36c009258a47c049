/*
 * Runnable that makes the tab refresh its real-time data when run.
 */
package com.draronia.abbus.wherebus;

class TabRefreshRunnable implements Runnable {
	final WhereBusTab tab;

	TabRefreshRunnable(WhereBusTab whereBusTab) {
		super();
		this.tab = whereBusTab;
	}

	@Override
	public void run() {
		 //刷新页面
		tab.refreshRealTimeData();
	}
}
