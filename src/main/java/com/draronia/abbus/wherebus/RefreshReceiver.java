/*
 * Broadcast receiver that asks its WhereBusTab to update the search switch on every broadcast it
 * gets; the intent's contents are not read.
 */
package com.draronia.abbus.wherebus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver
{
    RefreshReceiver(WhereBusTab whereBusTab)
    {
        super();
        this.tab = whereBusTab;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.tab.updateSearchSwitch();
    }

    final WhereBusTab tab;
}
