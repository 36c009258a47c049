/*
 * Handles the postpone button of the update dialog. It saves the offered version through the
 * favourite manager and shows a toast saying that new versions can be checked from the 我 screen.
 */
package com.draronia.common.util;

import android.content.Context;
import android.content.DialogInterface;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.VersionData;
import com.draronia.abbus.ui.UiHelper;

class UpdateLaterListener implements DialogInterface.OnClickListener {
    private final VersionData versionData;
    private final Context context;

    UpdateLaterListener(VersionData versionData, Context context) {
        this.versionData = versionData;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AbbusApplication app = AbbusApplication.getInstance();
        app.getFavoriteManager().saveVersion(versionData);
        UiHelper.showToast(context, "在“我”界面可检测新版本，方便您的更新");

    }
}
