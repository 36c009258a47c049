/*
 * Pin-to-top handler for a focus row. It rebuilds the shared list with the chosen line first and
 * the others in their previous order, saves the line for the current city, and redraws the list.
 */
package com.draronia.abbus.wherebus;

import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.FocusLine;

import java.util.ArrayList;
import java.util.List;

class TopClickListener implements android.view.View.OnClickListener {
	final FocusLineAdapter adapter;
	private final FocusLine line;
	private final int position;

	TopClickListener(FocusLineAdapter focuslineadapter, FocusLine line, int pos) {
		super();
		adapter = focuslineadapter;
		this.line = line;
		this.position = pos;
	}

	/**
	 * @see android.view.View.OnClickListener
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Copies the list before clearing it, because the original list is emptied and rebuilt in
		// place.
		List<FocusLine> lineTmps = new ArrayList<FocusLine>(adapter.lines);
		adapter.lines.clear();
		adapter.lines.add(line);
		AbbusApplication.getInstance().getBusDataManager()
        .saveFocusLine(line, adapter.getCityName());
		// Removes by the position captured at bind time. For example, [A,B,C] with position 2
		// gives [C,A,B].
		lineTmps.remove(position);
		adapter.lines.addAll(lineTmps);
		adapter.notifyDataSetChanged();
	}
}
