/*
 * Photo-source dialog handler. Choice 0 opens the camera only when external storage is mounted,
 * and otherwise shows a toast asking for an SD card. Choice 1 opens the gallery, and other indexes
 * do nothing.
 */
package com.draronia.abbus.self;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import com.draronia.abbus.ui.UiHelper;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
	PhotoSourceDialogListener(ScoreTaskDetailActivity paramScoreTaskDetailActivity, Activity mActivity) {
		this.activity = paramScoreTaskDetailActivity;
		this.hostActivity = mActivity;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if (paramInt == 0) {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				this.activity.openCamera();			}
			else {
				UiHelper.showToast(hostActivity, "请插入sd卡");
			}
		}
		else if (paramInt == 1)
			this.activity.openGallery();
	}
	
	final ScoreTaskDetailActivity activity;
	private final Activity hostActivity;
}
