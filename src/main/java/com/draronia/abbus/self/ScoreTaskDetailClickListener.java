package com.draronia.abbus.self;

import android.content.Intent;
import android.view.View;

/**
 * Opens ScoreTaskDetailActivity for one score task, passing the task under "score_task_data" and
 * isCanJoinTask as false.
 */
class ScoreTaskDetailClickListener implements View.OnClickListener {
	final ScoreTaskFragment context;
	private final ScoreTaskModle task;

	ScoreTaskDetailClickListener(ScoreTaskFragment context, ScoreTaskModle task) {
		this.context = context;
		this.task = task;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(context.getActivity(),
				ScoreTaskDetailActivity.class);
		// Putting this object as an extra requires ScoreTaskModle to be Serializable or
		// Parcelable.
		intent.putExtra("score_task_data", task);
		intent.putExtra("isCanJoinTask", false);
		context.startActivity(intent);

	}
}
