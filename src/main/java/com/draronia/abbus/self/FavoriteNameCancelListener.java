/*
 * Click listener that dismisses the note-naming dialog without saving.
 */
package com.draronia.abbus.self;

import android.view.View;

import com.draronia.abbus.ui.MessageDialog;

class FavoriteNameCancelListener implements android.view.View.OnClickListener 
{
    /**
     * The activity is kept but only the dialog is used when clicked.
     */
    FavoriteNameCancelListener(FavoriteActivity favoriteActivity,MessageDialog messageDialog)
    {
        activity = favoriteActivity;
        callback = messageDialog;
    }

    final FavoriteActivity activity;
    
    @Override
    public void onClick(View v) {
        callback.dismiss();
    }

    private final MessageDialog callback;

   
}
