/*
 * Click listener for the "重新定位" button of the locate-failure dialog; it restarts locating, which
 * again needs network access and shows the progress dialog.
 */
package com.draronia.abbus.mylocation;

import android.content.DialogInterface;

class RelocateDialogListener implements DialogInterface.OnClickListener {
    final MyLocationActivity activity;
    
    RelocateDialogListener(MyLocationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startLocate();
    }

}
