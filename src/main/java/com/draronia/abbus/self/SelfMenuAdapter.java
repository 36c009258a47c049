/*
 * List adapter for the self menu. It builds one SelfMenuItem per entry of SelfMenuItem.TITLE_IDS,
 * attaches the click listener keyed by that title id, and renders each item as a new
 * BadgeTextView. Selection and badge counts are changed by position and show once the list is
 * redrawn.
 */
package com.draronia.abbus.self;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draronia.abbus.bus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfMenuAdapter extends BaseAdapter {

	private List<SelfMenuItem> items = new ArrayList<SelfMenuItem>();
	private Context context;
	
	public SelfMenuAdapter(Context context, HashMap<Integer, SelfMenuItem.OnItemClickListener> listener) {
		this.context = context;
		loadItems(listener);
	}
	
	private void loadItems(HashMap<Integer, SelfMenuItem.OnItemClickListener> listener) {
		for(int i = 0;i < SelfMenuItem.TITLE_IDS.length;i++) {
			SelfMenuItem menuItem = new SelfMenuItem(i);
			// A title id missing from the map leaves that item with a null listener.
			menuItem.setOnItemClickListener(listener.get(menuItem.getTitleId()));
			items.add(menuItem);
		}
	}
	
	public void setItemSelected(boolean selected,int position) {
		items.get(position).setSelected(selected);
	}
	
	public void setItemBadge(int num,int position) {
		items.get(position).setBadgeCount(num);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on each call, and convertView is not reused.
		BadgeTextView badgeView = new BadgeTextView(context);
		badgeView.setTag(items.get(position));
		badgeView.setData(items.get(position));
		SelfMenuItem menuItem = (SelfMenuItem) getItem(position);
		TextView tvCount = (TextView) badgeView.findViewById(R.id.red_point_with_num);
		// The count is hidden first and shown only when badgeCount is above zero, so both 0 and
		// the default -1 stay hidden.
		tvCount.setVisibility(View.GONE);
		if (menuItem.hasBadge()) {
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText(menuItem.getBadgeText());
		}
		return badgeView;
	}
}
