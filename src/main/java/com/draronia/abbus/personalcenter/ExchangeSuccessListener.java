/*
 * On a click, sets the GoodsExchangeActivity's result to RESULT_OK with a boolean extra set to
 * true, then finishes the activity so the screen that launched it receives both.
 */
package com.draronia.abbus.personalcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ExchangeSuccessListener implements DialogInterface.OnClickListener {

    final GoodsExchangeActivity activity;

    ExchangeSuccessListener(GoodsExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent();
        i.putExtra("extra_exchange_goods_success", true);
        // setResult has to come before finish for the result to be delivered.
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
