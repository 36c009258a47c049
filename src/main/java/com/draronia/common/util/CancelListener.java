/*
 * When the home-location dialog is cancelled, stops the running location request through the
 * application's database helper.
 */
package com.draronia.common.util;

import android.content.DialogInterface;

import com.draronia.abbus.bus.AbbusApplication;

class CancelListener implements DialogInterface.OnCancelListener {

    CancelListener(HomeLocationSetup setup) {
        this.setup = setup;
    }

    public void onCancel(DialogInterface dialog) {
        AbbusApplication.getInstance().getDbHelper().stopLocation();
    }

    final HomeLocationSetup setup;
}
