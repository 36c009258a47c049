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
     * Opens the line named by firstTime, the other direction, then closes the screen.
     */
    @Override
    public void onClick(View v) {
        activity.openLineDetail(line.firstTime);
        activity.finish();
    }
}
