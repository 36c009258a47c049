/*
 * Handles the choice in a two-item photo source dialog for PersonalDataActivity. Item 0 calls
 * pickPhoto. Item 1 calls takePhoto only when external storage is mounted, and otherwise shows a
 * toast asking for an sd card. Any other index is ignored.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import com.draronia.abbus.ui.UiHelper;

class PhotoChoiceDialogListener implements DialogInterface.OnClickListener {
    final PersonalDataActivity activity;

    private final Activity dialogActivity;

    PhotoChoiceDialogListener(PersonalDataActivity activity,
            Activity dialogActivity) {
        this.activity = activity;
        this.dialogActivity = dialogActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // 图片选择
            activity.pickPhoto();
        } else if (which == 1) {
            // 相机拍摄
            String sdState = Environment.getExternalStorageState();
            // Taking a photo needs mounted external storage. The toast goes through dialogActivity
            // rather than the activity field.
            if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
                activity.takePhoto();
            } else {
                UiHelper.showToast(this.dialogActivity, "请插入sd卡");
            }
        }
    }
}
