/*
 * Click handler for a dialog button that does nothing itself, so pressing the button only closes
 * the dialog.
 */
package com.draronia.abbus.georeminder;

import android.content.DialogInterface;

class AddSuccessConfirmListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing. just dismiss.
    }

}
