/*
 * Confirm button handler for deleting a focus line. It removes the line from storage and from the
 * adapter's list, redraws the list, asks the tab to retry its load, and then closes the dialog.
 */
package com.draronia.abbus.wherebus;

import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.FocusLine;
import com.draronia.abbus.ui.MessageDialog;

class ConfirmDeleteListener implements android.view.View.OnClickListener {
    final FocusLineAdapter adapter;
    private final FocusLine line;
    private final int position;
    private final MessageDialog dialog;

    ConfirmDeleteListener(FocusLineAdapter focuslineadapter, FocusLine line, int pos,
            MessageDialog dialog) {
        super();
        adapter = focuslineadapter;
        this.line = line;
        this.position = pos;
        this.dialog = dialog;
    }

    /**
     * @see android.view.View.OnClickListener
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        AbbusApplication.getInstance().getBusDataManager().deleteFocusLine(line);
        // Removes by the row index captured when the row was bound. This relies on the list not
        // having been reordered since then.
        adapter.lines.remove(position);
        adapter.notifyDataSetChanged();
        adapter.activity.onRetry();
        dialog.dismiss();
    }
}
