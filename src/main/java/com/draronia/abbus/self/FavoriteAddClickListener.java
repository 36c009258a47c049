/*
 * Click listener that opens FavoriteActivity's rename dialog for the given layout with no existing
 * item and no name.
 */
package com.draronia.abbus.self;

import android.view.View;
import android.widget.LinearLayout;

class FavoriteAddClickListener implements android.view.View.OnClickListener {
    FavoriteAddClickListener(FavoriteActivity activity, LinearLayout linearlayout) {
        this.activity = activity;
        layout = linearlayout;
    }
    final FavoriteActivity activity;
    @Override
    public void onClick(View v) {
        // Both nulls go to createRenameDialog, so it receives no item view and no previous name.
        activity.createRenameDialog(layout, null, null);
    }

    private final LinearLayout layout;

}
