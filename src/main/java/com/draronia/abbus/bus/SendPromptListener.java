/*
 * Task callback that adds a completion note to the chat activity's message text when the
 * prompt-sending task ends, and adds the exception message when one is passed.
 */
package com.draronia.abbus.bus;

import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.TaskCallback;

class SendPromptListener implements TaskCallback {
	final ChatActivity activity;

	SendPromptListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(TaskCallback cb, Object result, Exception e) {
		handleSendResult(cb, (com.draronia.abbus.types.ApiResponse) result, e);
	}

	@Override
	public void onTaskStart(TaskCallback cb) {
	}

	public void handleSendResult(
			TaskCallback<com.draronia.abbus.types.ApiResponse> cb,
			final ApiResponse data, Exception ex) {
		// This note is written even when the task failed, and the ApiResponse itself is never
		// examined.
		activity.appendMessage("向服务器发送提示完成");
		if (ex != null) {
			activity.appendMessage("服务器发送提示完成" + ex.getMessage());
		}
	}
}
