/*
 * Dialog button handler that retries the home location lookup by calling locateHome on the home
 * object held by the given LocationResultListener.
 */
package com.draronia.common.util;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
    final HomeLocationSetup.LocationResultListener outer;

    ReloadClickListener(HomeLocationSetup.LocationResultListener locationResultListener) {
        outer = locationResultListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.home.locateHome();
    }
}
