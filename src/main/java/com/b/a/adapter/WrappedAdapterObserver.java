/*
 * Relays data-set notifications from a wrapped adapter to its WrappedListAdapter owner, so
 * anything watching the owner refreshes when the wrapped data changes or is invalidated.
 */
package com.b.a.adapter;

import android.database.DataSetObserver;

class WrappedAdapterObserver extends DataSetObserver {
    final WrappedListAdapter owner;

    WrappedAdapterObserver(WrappedListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onChanged() {
        owner.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        owner.notifyDataSetInvalidated();
    }
}
