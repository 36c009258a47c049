package com.draronia.abbus.line;

import android.view.View;

class LineSelectClickListener implements View.OnClickListener {
	final LineDetailActivity activity;
	private final LineList.BusLine line;
	
	LineSelectClickListener(LineDetailActivity activity, LineList.BusLine line) {
		this.activity = activity;
		this.line = line;
	}
	
    /**
     * Records the line's firstTime, then closes the screen.
     */
    @Override
    public void onClick(View v) {
        activity.recordRecentLine(line.firstTime);
        activity.finish();
    }
}
