/*
 * Handles the photo source dialog. Item 0 picks an existing photo. Item 1 takes a new photo only
 * when external storage is mounted, and otherwise shows a toast. Any other index does nothing.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import com.draronia.abbus.ui.UiHelper;

class PersonalCenterDialogListener implements DialogInterface.OnClickListener {
    
    final PersonalCenterActivity activity;
    
    /**
     * Context used only for the storage toast, kept separately from activity.
     */
    private final Activity activity2;

    PersonalCenterDialogListener(PersonalCenterActivity activity, Activity activity2) {
        this.activity = activity;
        this.activity2 = activity2;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.pickPhoto();
        } else if (which == 1) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                activity.takePhoto();
            } else {
                UiHelper.showToast(activity2, "请插入sd卡");
            }
        }
    }
}
