/*
 * Joins adapters into one list by walking the pieces in order and subtracting each piece's count
 * from the position until it falls inside one. View types are shifted by the type counts of
 * earlier pieces so two pieces never share a type number. Totals are summed again on every call,
 * with nothing cached.
 */
package com.draronia.abbus.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters and single views one after another in one list, in the order they were
 * added.
 */
public class MergeAdapter extends BaseAdapter {

	private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
	}

	/**
	 * The view is one row of its own; enabled tells whether it can be clicked.
	 */
	public void addView(View view, boolean enabled) {
		pieces.add(new ViewAdapter(view, enabled));
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter piece : pieces) {
			count += piece.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.getItem(position);
			}
			position -= piece.getCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The merged position is the id, so ids shift when an earlier piece grows or shrinks.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (ListAdapter piece : pieces) {
			count += piece.getViewTypeCount();
		}
		// A list needs at least one view type, even when there are no pieces.
		return Math.max(count, 1);
	}

	@Override
	public int getItemViewType(int position) {
		// Example: pieces with 2 and 3 view types; a row of the second piece with type 1 becomes 2
		// + 1 = 3.
		int offset = 0;
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				int type = piece.getItemViewType(position);
				// Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unshifted so they keep
				// their meaning.
				return type < 0 ? type : offset + type;
			}
			position -= piece.getCount();
			offset += piece.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// false makes the list ask isEnabled row by row, so a single view added as disabled cannot
		// be clicked.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.isEnabled(position);
			}
			position -= piece.getCount();
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.getView(position, convertView, parent);
			}
			position -= piece.getCount();
		}
		return null;
	}

	/**
	 * A one-row adapter that returns its one view and ignores convertView; its single view type 0
	 * is BaseAdapter's default.
	 */
	private static class ViewAdapter extends BaseAdapter {
		private final View view;
		private final boolean enabled;

		ViewAdapter(View view, boolean enabled) {
			this.view = view;
			this.enabled = enabled;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return enabled;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return view;
		}
	}
}
