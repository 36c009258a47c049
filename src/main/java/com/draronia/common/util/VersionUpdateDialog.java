/*
 * Shows the new-version prompt when the version data has a download URL. The confirm button is
 * wired to UpdateConfirmListener and the neutral button to UpdateLaterListener. After the first
 * display, the public static dialogShown is set to false, which blocks further prompts until
 * something sets it back to true.
 */
package com.draronia.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draronia.abbus.types.VersionData;

public class VersionUpdateDialog {
    public static boolean dialogShown = true;

    public static void showUpdateDialog(final Context context,
            VersionData versionData) {
        String downloadUrl = versionData.url;
        String versionDesc = versionData.getFormattedDesc();

        // Both conditions must hold: the data carries a non-empty url, and no prompt has been
        // shown since dialogShown was last true.
        if (VersionUpdateDialog.hasDownloadUrl(versionData) && dialogShown) {
            dialogShown = false;

            Dialog updateDialog = new AlertDialog.Builder(context).setTitle(
                    "新版本，是否升级?").setMessage(versionDesc).setPositiveButton("马上更新",
                    new UpdateConfirmListener(context, downloadUrl)).setNeutralButton(
                    "稍后再说", new UpdateLaterListener(versionData, context)).show();

            // The message view is looked up after show(), once the dialog's content exists.
            // Setting its gravity left-aligns the multi-line description.
            View mMessageView = updateDialog.findViewById(android.R.id.message);
            if (mMessageView != null && mMessageView instanceof TextView) {
                // 设置左对齐
                ((TextView) mMessageView).setGravity(Gravity.LEFT);
            }
        }
    }

    public static boolean hasDownloadUrl(VersionData versionData) {
        return versionData != null && !TextUtils.isEmpty(versionData.url);
    }
}
