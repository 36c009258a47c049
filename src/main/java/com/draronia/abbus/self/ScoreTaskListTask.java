/*
 * Background task that fetches one page of the user's score tasks of a given type through the
 * application's HTTP requester. The constructor stores the query and passes the callback to
 * BaseTask, and doExecute returns the fetched ScoreTaskList as the task result.
 */
package com.draronia.abbus.self;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class ScoreTaskListTask extends BaseTask {
	private String taskType;
	private int page;
	private int pageSize;

	@Override
	protected Object doExecute() {
		return loadScoreTasks();
	}

	public ScoreTaskListTask(TaskCallback<ScoreTaskList> callback, String taskType, int page,
			int pageSize) {
		super(callback);
		this.taskType = taskType;
		this.page = page;
		this.pageSize = pageSize;
	}

	protected ScoreTaskList loadScoreTasks() {
		// Page and size go to the requester as decimal strings, so page 2 with pageSize 20 is sent
		// as "2" and "20".
		return AbbusApplication.getInstance().getHttpRequester()
				.fetchUserTask(taskType, page + "", pageSize + "");
	}
}
