/*
 * Handles the answer to a score-task submission on the detail screen, and cancels the submission
 * when its progress dialog is cancelled.
 */
package com.draronia.abbus.self;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.AsyncTaskCallback;

class ScoreTaskDetailCallback extends
		AsyncTaskCallback<GetScoreCoinResult> {
	ScoreTaskDetailCallback(ScoreTaskDetailActivity activity,Activity ctx, int titleId,
			int messageId) {
			
		super(ctx, titleId, messageId);
		this.activity = activity;
	}

	protected void onResult(GetScoreCoinResult paramGetScoreCoinResult) {
	}

	protected void onResult(GetScoreCoinResult result, Exception e) {
		// An exception shows its message and leaves the screen open; any result, including status
		// 521 (already submitted) or 520 (image too large), sets RESULT_OK (-1) and finishes the
		// activity.
		if (e != null)
			UiHelper.showLongToast(this.activity, e.getMessage());
		else {
			if (521 == result.status) {
				UiHelper.showLongToast(this.activity, "该任务已提交");
			} else if (520 == result.status) {
				UiHelper.showLongToast(this.activity, "图片过大，上传失败");

			}else{
				
			UiHelper.showToast(this.activity.getApplicationContext(),
					"提交成功");
			
			}
			
			Intent localIntent = new Intent();
			this.activity.setResult(-1, localIntent);
			this.activity.finish();
		}
	}

	public void onCancel(DialogInterface paramDialogInterface) {
		this.activity.cancelSubmitTask();
	}

	final ScoreTaskDetailActivity activity;
}
