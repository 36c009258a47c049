package com.draronia.abbus.self;

import android.view.View;

/**
 * Click listener bound to one ScoreTaskModle that passes that task to the fragment's redeemTask
 * when its view is clicked.
 */
class RedeemTaskClickListener implements View.OnClickListener {
	final ScoreTaskFragment context;
	private final ScoreTaskModle task;

	RedeemTaskClickListener(ScoreTaskFragment context, ScoreTaskModle task) {
		this.context = context;
		this.task = task;
	}

	@Override
	public void onClick(View arg0) {
		context.redeemTask(task);
	}
}
