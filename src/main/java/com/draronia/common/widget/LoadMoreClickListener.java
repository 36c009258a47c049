/*
 * Click handler that asks the owning LoadMoreListView to start loading more items.
 */
package com.draronia.common.widget;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final LoadMoreListView owner;

    LoadMoreClickListener(LoadMoreListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startLoadMore();
    }
}
