/*
 * Presents another ListAdapter as a BaseAdapter by forwarding each overridden query and getView to
 * it. A WrappedAdapterObserver registered in the constructor re-sends the wrapped adapter's change
 * and invalidation signals to this adapter's own observers. Subclasses reach the inner adapter
 * through getWrappedAdapter.
 */
package com.b.a.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class WrappedListAdapter extends BaseAdapter {
	private ListAdapter wrapped = null;

	public WrappedListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		// The argument must be non-null because it is used here at once; without this
		// registration, observers of the wrapper would miss updates to the wrapped data.
		wrapped.registerDataSetObserver(new WrappedAdapterObserver(this));

	}

	@Override
	public Object getItem(int position) {
		return (wrapped.getItem(position));
	}

	@Override
	public int getCount() {
		return (wrapped.getCount());
	}

	@Override
	public int getViewTypeCount() {
		return (wrapped.getViewTypeCount());
	}

	@Override
	public int getItemViewType(int position) {
		return (wrapped.getItemViewType(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return (wrapped.areAllItemsEnabled());
	}

	@Override
	public boolean isEnabled(int position) {
		return (wrapped.isEnabled(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (wrapped.getView(position, convertView, parent));
	}

	@Override
	public long getItemId(int position) {
		return (wrapped.getItemId(position));
	}

	protected ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}
}
