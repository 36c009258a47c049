/*
 * Refreshes real-time data by closing any open bus popup from the line adapter and then simulating
 * a tap on the refresh button, so it runs the same code as a manual refresh.
 */
package com.draronia.abbus.line;

class LoadRealtimeTask implements Runnable {

	final LineDetailActivity activity;
	
	LoadRealtimeTask(LineDetailActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void run() {
        activity.logDebug("执行请求实时数据task");
        // Both the adapter and its popup may be null, so each is checked before dismissing.
        if (activity.lineAdapter != null
                && activity.lineAdapter.getPopupWindow() != null) {
            activity.lineAdapter.getPopupWindow().dismiss();
        }
        activity.refreshButton.performClick();
    }
}
