/*
 * Adapter observer that has the owning LinearAdapterView refresh its dividers whenever the data
 * set reports a change or an invalidation.
 */
package com.draronia.common.widget;

import android.database.DataSetObserver;

class LinearAdapterDataObserver extends DataSetObserver {
    final LinearAdapterView owner;

    LinearAdapterDataObserver(LinearAdapterView owner) {
       this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.refreshDividers();
    }

    @Override
    public void onInvalidated() {
        owner.refreshDividers();
    }
}
