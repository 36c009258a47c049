/*
 * Click handler for a history row's delete icon. It removes the line from the stored real-data
 * history for the current city, then drops the row from the adapter and redraws the list.
 */
package com.draronia.abbus.wherebus;

import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;

class DeleteHistoryListener implements android.view.View.OnClickListener {
	final LineListAdapter adapter;
	private final LineListAdapter.LineItem item;
	private final int position;
	
	DeleteHistoryListener(LineListAdapter linelistadapter, LineListAdapter.LineItem item,
			int pos) {
		super();
		adapter = linelistadapter;
		this.item = item;
		this.position = pos;
	}
	
	/**
	 * @see android.view.View.OnClickListener
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The count is lowered before the redraw, so the rows that shift up keep the correct split
		// between history rows and search rows.
		adapter.historyCount--;
		AbbusApplication.getInstance().getBusDataManager().deleteRealdataLine(item.busLine, adapter.getCityName());
		adapter.items.remove(position);
		adapter.notifyDataSetChanged();
	}
}
