/*
 * On click, stores the dialog's checkbox state as the phone-prompt confirmation flag, whatever
 * button value arrives.
 */
package com.draronia.abbus.journeyreport;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.draronia.abbus.bus.AbbusApplication;

/**
 * "放弃" in the phone prompt: only keeps the "不再提示" choice.
 */
class SuggestTask implements DialogInterface.OnClickListener {
    final NearbyLineActivity.ConfirmPhoneDialog dialog;
    private final CheckBox checkBox;

    SuggestTask(NearbyLineActivity.ConfirmPhoneDialog dialog, CheckBox checkBox) {
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // The box is read at click time, so checked stores true and unchecked false.
        AbbusApplication.getInstance().getFavoriteManager().setSetPhonePromptConfirmed(checkBox.isChecked());
    }
}
