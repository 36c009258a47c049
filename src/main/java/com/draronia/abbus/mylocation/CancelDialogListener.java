/*
 * Click listener for the "取消" button of the locate-failure dialog; it does nothing, so the dialog
 * closes and no new locate starts.
 */
package com.draronia.abbus.mylocation;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final MyLocationActivity activity;
    
    
    CancelDialogListener(MyLocationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }

}
