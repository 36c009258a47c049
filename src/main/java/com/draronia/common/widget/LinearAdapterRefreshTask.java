/*
 * Rebuilds the owner's children from its adapter: it clears all views, then creates one fresh view
 * per position, each clicking back to the owner; a null adapter leaves it empty.
 */
package com.draronia.common.widget;

import android.view.View;

class LinearAdapterRefreshTask implements Runnable {
    final LinearAdapterView owner;

    LinearAdapterRefreshTask(LinearAdapterView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.removeAllViews();

        if (owner.adapter == null) return;

        int count = owner.adapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = owner.adapter.getView(i, null, owner);
            item.setOnClickListener(owner);
            owner.addView(item);
        }
    }
}
