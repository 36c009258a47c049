/*
 * Handles the confirm button of the update dialog. It clears the saved version through the
 * favourite manager, sends the refresh action broadcast, and then starts downloading the update
 * from the URL given at construction.
 */
package com.draronia.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.draronia.abbus.bus.AbbusApplication;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    private final String url;
    private final Context context;

    UpdateConfirmListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AbbusApplication app = AbbusApplication.getInstance();
        app.getFavoriteManager().clearVersion();
        context.sendBroadcast(new Intent(
                "com.draronia.abbus.action.refresh.more..receiver"));
        UpdateDownloader.download(context, url);
    }
}
