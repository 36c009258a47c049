/*
 * Handles a tap in a choice list shown inside an AlertDialog. It closes the dialog stored as the
 * list's tag and passes the choice to the config's callback.
 */
package com.draronia.abbus.georeminder;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ReminderItemClickListener implements AdapterView.OnItemClickListener {

    final RemindersActivity activity;

    private final RemindersActivity.ChoiceDialogConfig adapter;

    ReminderItemClickListener(RemindersActivity activity,
            RemindersActivity.ChoiceDialogConfig config) {
        this.activity = activity;
        this.adapter = config;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The list's tag must hold the AlertDialog, or this cast fails.
        AlertDialog d = (AlertDialog) parent.getTag();
        d.dismiss();
        // Positions are shifted down by one, so tapping row 1 reports index 0 and row 0 reports
        // -1.
        adapter.callback.onChoose(position - 1);
    }

}
