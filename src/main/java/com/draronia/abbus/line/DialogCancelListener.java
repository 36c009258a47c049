/*
 * Closes the attention dialog it was built with and saves nothing; the adapter reference is kept
 * but this click only dismisses the dialog.
 */
package com.draronia.abbus.line;

import android.view.View;

import com.draronia.abbus.ui.MessageDialog;

class DialogCancelListener implements View.OnClickListener {
    final StationAttentionAdapter adapter;

    private final MessageDialog dialog;

    DialogCancelListener(StationAttentionAdapter adapter, MessageDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
