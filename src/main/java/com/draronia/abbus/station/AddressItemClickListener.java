/*
 * Opens station detail for a tapped address row by mapping the row to a station index past the
 * list's existing results.
 */
package com.draronia.abbus.station;

import android.view.View;
import android.widget.AdapterView;

class AddressItemClickListener implements AdapterView.OnItemClickListener {
    final AddressActivity address;

    AddressItemClickListener(AddressActivity address) {
        this.address = address;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 maps to index resultCount, so with 5 results the first row opens station 5.
        address.openStationDetail(address.stationList.resultCount + position);
    }
}
