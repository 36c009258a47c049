/*
 * Click listener that only dismisses the MessageDialog it was built with.
 */
package com.draronia.abbus.self;

import android.view.View;

import com.draronia.abbus.ui.MessageDialog;

/**
 * The activity reference is stored but onClick uses only the dialog.
 */
class FavoriteDialogCancelListener implements android.view.View.OnClickListener 
{
    FavoriteDialogCancelListener(FavoriteActivity favoriteActivity, MessageDialog messageDialog)
    {
        activity = favoriteActivity;
        dialog = messageDialog;
    }

    final FavoriteActivity activity;
    
    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }

    private final MessageDialog dialog;

	
}
