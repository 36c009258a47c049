/*
 * Base list adapter backed by a list of ResultType subclasses. It reports the count, emptiness and
 * positional ids from that list, while subclasses supply the views; setItems swaps the list and
 * invalidates observers.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.draronia.common.types.ResultType;

import java.util.ArrayList;

public abstract class ItemListAdapter<T extends ResultType> extends BaseAdapter {
    protected ArrayList<T> items = null;

    public ItemListAdapter(Context context) {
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
        // The position doubles as the id, so ids follow list order rather than the identity of an
        // item.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return items == null ? true : items.isEmpty();
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetInvalidated();
    }
}
