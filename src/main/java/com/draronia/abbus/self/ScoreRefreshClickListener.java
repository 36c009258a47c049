package com.draronia.abbus.self;

import android.view.View;

/**
 * Retry handler. When the fragment's hasNetwork flag is false, it sets showLoading and reloads the
 * current page; otherwise the click does nothing.
 */
class ScoreRefreshClickListener implements View.OnClickListener {
	final ScoreTaskFragment context;

	ScoreRefreshClickListener(ScoreTaskFragment context) {
		this.context = context;
	}

	@Override
	public void onClick(View arg0) {
		if (!context.hasNetwork) {
			context.showLoading = true;
			context.loadPage(context.page);
		}
	}
}
