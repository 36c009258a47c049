/*
 * Broadcast receiver tied to one WhereBusTab: while the tab is resumed, a broadcast whose "city"
 * extra is a city the tab has real data for makes the tab refresh its focus list.
 */
package com.draronia.abbus.wherebus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CityChangeReceiver extends BroadcastReceiver
{
    CityChangeReceiver(WhereBusTab whereBusTab)
    {
        super();
        this.tab = whereBusTab;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (tab.resumed)
        {
            String s = intent.getStringExtra("city");
            if (tab.hasRealDataForCity(s))
            {
                tab.refreshFocusList();
            }
        }
    }

    final WhereBusTab tab;
}
