/*
 * Retries loading by running the activity's line search again when tapped.
 */
package com.draronia.abbus.line;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final LineDetailActivity activity;
	
	ReloadClickListener(LineDetailActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        activity.searchLine();
    }
}
