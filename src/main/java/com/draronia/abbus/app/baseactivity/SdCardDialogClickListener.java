/*
 * Handles a two-item choice dialog: item 0 takes a photo, item 1 picks from the gallery, and any
 * other index does nothing.
 */
package com.draronia.abbus.app.baseactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import com.draronia.abbus.ui.UiHelper;

class SdCardDialogClickListener implements DialogInterface.OnClickListener {
    final BaseConnectionActivity activity;
    private final Activity dialogActivity;

    SdCardDialogClickListener(BaseConnectionActivity baseConnectionActivity, Activity activity) {
        this.activity = baseConnectionActivity;
        this.dialogActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // "mounted" is the value of Environment.MEDIA_MOUNTED; when external storage is not
            // mounted, the camera is skipped and a toast asking for an SD card is shown, with
            // dialogActivity as its context.
            if (Environment.getExternalStorageState().equals("mounted")) {
                this.activity.takePhoto();
            } else {
                UiHelper.showToast(this.dialogActivity, "请插入sd卡");
            }
        } else if (which == 1) {
            this.activity.pickFromGallery();
        }
    }
}
