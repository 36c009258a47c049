package com.draronia.abbus.self;

import android.view.View;

/**
 * Starts the coin task for the task given at construction.
 */
class ScoreTaskItemClickListener2 implements View.OnClickListener {
	final ScoreTaskFragment context;
	private final ScoreTaskModle task;

	ScoreTaskItemClickListener2(ScoreTaskFragment context, ScoreTaskModle task) {
		this.context = context;
		this.task = task;
	}

	@Override
	public void onClick(View arg0) {
		context.redeemTask(task);
	}
}
