/*
 * Click handler that opens a chat carrying the current route: it builds a bundle from the owner's
 * start and end POIs and hands it to a ChatLauncher before opening the chat.
 */
package com.draronia.abbus.transfer;

import android.os.Bundle;
import android.view.View;

import com.draronia.abbus.huanxin.ChatBundles;
import com.draronia.common.widget.ChatLauncher;

class TransferListDialogClickListener implements View.OnClickListener {
    private ChatLauncher dialog;
    final TransferListActivity owner;

    TransferListDialogClickListener(TransferListActivity transferListActivity) {
        this.owner = transferListActivity;
    }

    public void onClick(View v) {
        // The launcher is created on the first click and reused afterwards, while the extras are
        // rebuilt on every click so they follow the current start and end points.
        if (this.dialog == null) {
            this.dialog = new ChatLauncher(this.owner);
        }
        new Bundle();
        Bundle bundle = ChatBundles.buildRouteBundle(this.owner.stateHolder.startPoi, this.owner.stateHolder.endPoi);
        this.dialog.setExtras(bundle);
        this.dialog.openChat();
    }
}
