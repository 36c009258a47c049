/*
 * Confirms the attention dialog: the adapter saves the station as this line's focus station and
 * moves the attended mark, then the dialog is closed.
 */
package com.draronia.abbus.line;

import android.view.View;
import android.widget.TextView;

import com.draronia.abbus.station.Station;
import com.draronia.abbus.ui.MessageDialog;

class DialogConfirmListener implements View.OnClickListener {
    final StationAttentionAdapter adapter;

    private final Station station;

    private final TextView attentionText;

    private final String stationName;

    private final int position;

    private final MessageDialog dialog;

    DialogConfirmListener(StationAttentionAdapter adapter, Station station, TextView attentionText, String stationName,
            int position, MessageDialog dialog) {

        this.adapter = adapter;
        this.station = station;
        this.attentionText = attentionText;
        this.stationName = stationName;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        adapter.addAttention(station, attentionText, stationName, position);
        // The dialog is dismissed whether or not the save succeeded; on a failed save addAttention
        // leaves every station's marks unchanged.
        dialog.dismiss();
    }
}
