/*
 * Same as NoOpClickListener: a dialog click listener with an empty onClick.
 */
package com.draronia.abbus.ui;

import android.content.DialogInterface;

class NoOpClickListenerAlt implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        // No op.
    }
}
