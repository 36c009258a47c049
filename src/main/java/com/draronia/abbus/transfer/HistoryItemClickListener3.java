/*
 * Routes taps on the history list back to the owning fragment according to the tapped row's view
 * tag: the current-location header, the clear-all row, or an ordinary history POI.
 */
package com.draronia.abbus.transfer;

import android.view.View;
import android.widget.AdapterView;

import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.UiHelper;

class HistoryItemClickListener3 implements AdapterView.OnItemClickListener {
    final TransferHistoryFragment fragment;

    HistoryItemClickListener3(TransferHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int pos, long ag) {
        // This row is only added when shouldShowLocation saw a non-null currentAddress, so
        // addressToPoi receives an address.
        if ("locationTag".equals(view.getTag())) {
            POI POI = fragment.addressToPoi(fragment.currentAddress);
            fragment.onPoiSelected(POI);
        } else if ("clearTag".equals(view.getTag())) {
            UiHelper.showDeleteConfirm(
                    fragment.getActivity(), 
                    6,
                    -1L);

        } else {            
            // The list's adapter is the MergeAdapter built in setupAdapter; its item at pos is
            // cast to POI.
            POI item = (POI) av.getAdapter().getItem(pos);
            fragment.onPoiSelected(item);
        }
    }
}
