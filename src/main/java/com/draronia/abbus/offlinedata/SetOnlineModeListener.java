/*
 * Dialog button handler on the prompt activity. It shows a toast, finishes the activity, then sets
 * search mode 0 through the application's offline data manager; in SearchModePrefs, 0 is the
 * online value.
 */
package com.draronia.abbus.offlinedata;

import android.content.DialogInterface;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;

class SetOnlineModeListener implements DialogInterface.OnClickListener {
    final OfflineDataPromptActivityDialog dialog;

    SetOnlineModeListener(OfflineDataPromptActivityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UiHelper.showToastById(this.dialog,
                R.string.set_online_search_mode);
        this.dialog.finish();

        AbbusApplication.getInstance().getOfflineDataManager()
                .setSearchMode(0);
    }
}
