/*
 * Dialog button listener bound to a GoodsExchangeActivity; its onClick takes no action, so a click
 * gets only the dialog's own handling.
 */
package com.draronia.abbus.personalcenter;

import android.content.DialogInterface;

class CancelExchangeListener implements DialogInterface.OnClickListener {

    final GoodsExchangeActivity activity;

    CancelExchangeListener(GoodsExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
