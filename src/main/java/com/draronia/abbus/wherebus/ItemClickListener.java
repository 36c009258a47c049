/*
 * Row click handler for the line search list. It hides the keyboard, opens the detail for the
 * clicked line's display name, and then hides the search box.
 */
package com.draronia.abbus.wherebus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.abbus.ui.UiHelper;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final WhereBusTab tab;

	ItemClickListener(WhereBusTab whereBus) {
		super();
		this.tab = whereBus;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UiHelper.hideKeyboard(tab.activity);
        ListView listView = (ListView)parent;
        // Uses getItemAtPosition, so any header offset is already applied to the position.
        LineListAdapter.LineItem item = (LineListAdapter.LineItem)listView.getItemAtPosition(position);
        tab.openLineDetail(item.getLineName());
        tab.hideSearchBox();
	}
}
