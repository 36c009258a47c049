/*
 * Handles the confirm button of the see-map dialog. When the dialog's checkbox is ticked, it
 * stores that flag in the favorite manager, then opens the line map.
 */
package com.draronia.abbus.line;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.draronia.abbus.bus.AbbusApplication;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {

    final LineDetailActivity.SeeMapConfirmDialog owner;
    private final CheckBox checkBox;

    ConfirmClickListener(LineDetailActivity.SeeMapConfirmDialog owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    /**
     * The button index is ignored. The flag is written before openLineMap runs, and the map opens
     * whether or not the box is ticked.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (checkBox.isChecked()) {
            AbbusApplication.getInstance().getFavoriteManager()
            		.setSeeMapPromptEnsured(true);
        }
        owner.lineDetail.openLineMap();
    }

}
