/*
 * Passes the tapped station to the activity, reading it from the row view's tag rather than from
 * the adapter. Rows whose tag is missing or is not a BusstatData are ignored.
 */
package com.draronia.abbus.transfer;

import android.view.View;
import android.widget.AdapterView;

import com.draronia.abbus.types.BusstatData;

class StationSelectItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	
	final TransferStationSelectActivity activity;

	StationSelectItemClickListener(TransferStationSelectActivity transferstationselectactivity) {
		activity = transferstationselectactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		Object obj = view.getTag();
		if (obj != null && (obj instanceof BusstatData))
			activity.onStationSelected((BusstatData)obj);
	}
}
