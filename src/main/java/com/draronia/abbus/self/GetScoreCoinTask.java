/*
 * Background task that submits a user score task. doExecute calls redeem, which passes the task
 * id, contact, content and image to the app's HTTP requester and returns its GetScoreCoinResult as
 * the task's output.
 */
package com.draronia.abbus.self;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class GetScoreCoinTask extends BaseTask {
	private String contact;
	private String content;
	private byte[] image;
	private long taskId;

	@Override
	protected Object doExecute() {
		return redeem();
	}

	public GetScoreCoinTask(TaskCallback<GetScoreCoinResult> callback,
			long taskId, String contact, String content, byte[] image) {
		super(callback);
		this.taskId = taskId;
		this.contact = contact;
		this.content = content;
		this.image = image;
	}

	protected GetScoreCoinResult redeem() {
		return AbbusApplication.getInstance().getHttpRequester()
				.commitUserTask(taskId, contact, content, image);
	}
}
