/*
 * Forwards a click to the activity's journey report handler, the same call the panel's
 * journeyreport action makes.
 */
package com.draronia.abbus.line;

import android.view.View;

class JourneyReportClickListener implements View.OnClickListener {

	final LineDetailActivity activity;
	
	JourneyReportClickListener(LineDetailActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        activity.onJourneyReportClick();
    }
}
