package com.draronia.abbus.journeyreport;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.draronia.abbus.bus.AbbusApplication;

/**
 * "提交手机号" in the phone prompt: keeps the "不再提示" choice and opens the phone screen.
 */
class LoadListener implements DialogInterface.OnClickListener {
    final NearbyLineActivity.ConfirmPhoneDialog dialog;
    private final CheckBox checkBox;

    LoadListener(NearbyLineActivity.ConfirmPhoneDialog dialog, CheckBox checkBox) {
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        AbbusApplication.getInstance().getFavoriteManager().setSetPhonePromptConfirmed(checkBox.isChecked());
        // The check box was inflated by the activity, so its context is the activity.
        ((NearbyLineActivity) checkBox.getContext()).startSetPhone();
    }
}
