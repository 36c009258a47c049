/*
 * Handler for MyLocationActivity whose only handled message, what 0, reports a failed locate
 * through onLocateFinished(false). startLocate hands this message to the locate dialog, and
 * onAddressResolved and onDestroy remove it.
 */
package com.draronia.abbus.mylocation;

import android.os.Handler;
import android.os.Message;

class MyLocationHandler extends Handler {
    
    final MyLocationActivity activity;

    MyLocationHandler(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage( Message msg ) {
        switch ( msg.what ) {
        case 0:
            activity.onLocateFinished(false);
            break;
        default:
            break;
        }
    }
}
