/*
 * Handler that, on message 1, compares stored version data with the version the activity fetched
 * and decides whether to show the update dialog and flag an update. When the stored updateFlag is
 * at least the fetched one, no dialog appears and the static hasUpdate is cleared. Otherwise the
 * dialog is shown, and hasUpdate is set only if the fetched data has a download URL; in that case
 * the self tab icon is refreshed and a new-version broadcast is sent.
 */
package com.draronia.abbus.bus;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.draronia.abbus.types.VersionData;
import com.draronia.common.util.VersionUpdateDialog;

class VersionCheckHandler extends Handler {
	
	final MainActivity activity;
	
	VersionCheckHandler(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
        if (msg.what == 1) {
            VersionData latestVersionData = AbbusApplication.getInstance()
                    .getFavoriteManager().getVersion();
            // A null stored or fetched version falls into the dialog branch; e.g. stored flag 2
            // and fetched 3 shows the dialog, while 3 and 3 does not.
            if (latestVersionData != null && activity.versionData != null
                    && latestVersionData.updateFlag >= activity.versionData.updateFlag) {
                MainActivity.hasUpdate = false;
            } else {
                VersionUpdateDialog.showUpdateDialog(activity,
                        activity.versionData);
                boolean needUpdate = VersionUpdateDialog
                        .hasDownloadUrl(activity.versionData);
                // Without a download URL the dialog is still shown, but no update is flagged.
                if (needUpdate) {
                    MainActivity.hasUpdate = true;
                    activity.updateSelfTabIcon();
                    // Besides this activity's own icon update, the broadcast tells registered
                    // receivers to refresh their new-version icon.
                    Intent refreshIntent = new Intent(
                            "com.draronia.abbus.action.refresh.new_version_icon");
                    activity.sendBroadcast(refreshIntent);
                } else {
                    MainActivity.hasUpdate = false;
                }
            }

        }
	}

}
