package com.draronia.abbus.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a replaceable list of items; a null list shows no rows. Subclasses make
 * the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected final Activity activity;
	private List<T> items;

	public BaseListAdapter(Activity activity, List<T> items) {
		this.activity = activity;
		this.items = items;
	}

	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
