/*
 * Dialog button listener that calls submitExchange on the GoodsExchangeActivity it was built with,
 * whichever button it is attached to.
 */
package com.draronia.abbus.personalcenter;

import android.content.DialogInterface;

class ConfirmExchangeListener implements DialogInterface.OnClickListener {

    final GoodsExchangeActivity activity;

    ConfirmExchangeListener(GoodsExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitExchange();
    }
}
