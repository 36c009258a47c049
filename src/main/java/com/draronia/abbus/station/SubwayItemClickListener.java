/*
 * Forwards a tap on a list row to AddressActivity as the row's position, and the activity opens
 * the station detail for that position.
 */
package com.draronia.abbus.station;

import android.view.View;
import android.widget.AdapterView;

/**
 * ListView点击响应监听类
 * 响应每一项的点击事件
 * */
class SubwayItemClickListener implements AdapterView.OnItemClickListener {
    final AddressActivity activity;

    SubwayItemClickListener(final AddressActivity addressActivity) {
        activity = addressActivity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // Only the position is passed on: the adapter, row view and id are dropped, so the
        // activity's own list must follow the row order.
        activity.openStationDetail(position);
    }
}
