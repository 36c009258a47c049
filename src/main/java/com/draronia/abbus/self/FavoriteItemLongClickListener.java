/*
 * Long-click listener that shows a favorite's options dialog for every type except 3 and 4.
 */
package com.draronia.abbus.self;

import android.view.View;
import android.widget.LinearLayout;

class FavoriteItemLongClickListener implements android.view.View.OnLongClickListener {
    FavoriteItemLongClickListener(FavoriteActivity activity, FavoriteItem favoriteitem, LinearLayout linearlayout) {
        this.activity = activity;
        favorite = favoriteitem;
        layout = linearlayout;
    }

    final FavoriteActivity activity;
    
    @Override
    public boolean onLongClick(View v) {
        // Types 3 and 4 get no dialog, but the event is still consumed below.
        if (favorite.getType() != 3
                && favorite.getType() != 4) {
            favorite.showOptionsDialog(layout, v);
        }
        // Always true, so a long click never also fires the item's click listener, whatever the
        // type.
        return true;
    }

    private final FavoriteItem favorite;
    
    private final LinearLayout layout;

   
}
