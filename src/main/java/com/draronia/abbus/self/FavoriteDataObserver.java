/*
 * Data observer that rebuilds FavoriteActivity's list adapter when the cursor changes.
 */
package com.draronia.abbus.self;

import android.database.DataSetObserver;

class FavoriteDataObserver extends DataSetObserver {
    FavoriteDataObserver(FavoriteActivity favoriteActivity) {
        activity = favoriteActivity;
    }

    final FavoriteActivity activity;
   

    @Override
    public void onChanged() {
        // Only a count of 0 or 1 rebuilds the adapter; any larger count leaves it as is.
        if (activity.cursor.getCount() == 0) {
        	activity.setupListAdapter();
        } else if (activity.cursor.getCount() == 1) {
        	activity.setupListAdapter();
        }
    }

    /**
     * Invalidation is ignored.
     */
    @Override
    public void onInvalidated() {

    }
}
