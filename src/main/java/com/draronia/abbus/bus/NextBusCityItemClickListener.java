/*
 * Item click listener that takes the item at the clicked position from the activity's adapter,
 * casts it to ABCity and hands it to switchCity, so the adapter must hold ABCity items.
 */
package com.draronia.abbus.bus;

import android.view.View;
import android.widget.AdapterView;

import com.draronia.abbus.config.ABCity;

class NextBusCityItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final SwitchNextBusCityActivity activity;

    NextBusCityItemClickListener(SwitchNextBusCityActivity switchnextbuscityactivity) {
        activity = switchnextbuscityactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
        activity.switchCity((ABCity) activity.adapter.getItem(position));
    }
}
