/*
 * Long-click listener for a favorite header that does nothing but consume the event.
 */
package com.draronia.abbus.self;

import android.view.View;

class FavoriteHeaderLongClickListener implements View.OnLongClickListener {
    FavoriteHeaderLongClickListener(FavoriteActivity favoriteActivity) {
        this.activity = favoriteActivity;
    }

    final FavoriteActivity activity;

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long click handled, so no click follows it.
        return true;
    }

}
