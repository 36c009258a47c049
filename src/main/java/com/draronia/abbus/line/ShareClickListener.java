/*
 * Click handler that opens the chat launcher with a freshly built city bundle. The ChatLauncher is
 * created on the first click and reused afterwards, while its extras are set again on every click
 * before opening.
 */
package com.draronia.abbus.line;

import android.os.Bundle;
import android.view.View;

import com.draronia.abbus.huanxin.ChatBundles;
import com.draronia.common.widget.ChatLauncher;

class ShareClickListener implements android.view.View.OnClickListener
{
    final LineListActivity activity;
    
    private ChatLauncher shareDialog;
    
    ShareClickListener(LineListActivity lineListActivity)
    {
        this.activity = lineListActivity;
    }
    
    @Override
    public void onClick(View v)
    {
        this.showShareDialog();
    }
    
    private void showShareDialog()
    {
        if (this.shareDialog == null)
        {
            this.shareDialog = new ChatLauncher(activity);
        }
        Bundle bundle = ChatBundles.buildCityBundle();
        this.shareDialog.setExtras(bundle);
        this.shareDialog.openChat();
    }
}
