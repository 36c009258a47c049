/*
 * Click handler for a favorite item that opens the POI picker when sync is on and otherwise shows
 * a dialog naming the item.
 */
package com.draronia.abbus.self;

import android.view.View;

class FavoriteItemClickListener implements android.view.View.OnClickListener {
    FavoriteItemClickListener(FavoriteActivity activity, FavoriteItem favoriteitem, View view) {
        this.activity = activity;
        favorite = favoriteitem;
        itemView = view;
    }

    final FavoriteActivity activity;
    @Override
    public void onClick(View v) {
        // With sync off, the dialog is shown with the item's name and nothing else changes.
        if (!activity.isSyncEnabled()) {
            activity.showCannotSetDialog(favorite.getName());
            return;
        }
        // Records which view is being edited before the picker opens, so the activity knows which
        // item view to update.
        activity.editingView = itemView;
        activity.openPoiPicker(favorite);
    }

    private final FavoriteItem favorite;
   
    private final View itemView;

 
}
