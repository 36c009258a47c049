/*
 * Callback for the feedback upload, built on AsyncTaskCallback with the given activity, title id
 * and message id. It routes the server's result code back to UserFeedBackActivity.
 */
package com.draronia.abbus.self;

import android.app.Activity;
import android.content.DialogInterface;

import com.draronia.abbus.more.FeedbackResult;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;

class FeedbackUploadTask extends AsyncTaskCallback<FeedbackResult> {

	final UserFeedBackActivity activity;

	FeedbackUploadTask(UserFeedBackActivity activity, Activity activity2,
			int titleId, int messageId) {
		super(activity2, titleId, messageId);
		this.activity = activity;
	}

	@Override
	protected void onResult(FeedbackResult data) {
		// Code 200 counts as success, 520 shows a too-large-image toast, and any other code counts
		// as a failure.
		if (200 == data.code) {
			activity.onFeedbackSent(data);
					
		} else if (520 == data.code) {
			UiHelper.showLongToast(activity, "图片过大，上传失败");
		} else {
			activity.onSubmitFailure();
		}
	}

	/**
	 * Cancelling the dialog takes no action here.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

}
