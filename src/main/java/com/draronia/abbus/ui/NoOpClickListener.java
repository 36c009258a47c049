/*
 * Dialog click listener that does nothing when a button is clicked.
 */
package com.draronia.abbus.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        // No op.
    }
}
