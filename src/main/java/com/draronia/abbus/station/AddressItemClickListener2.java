package com.draronia.abbus.station;

import android.view.View;
import android.widget.AdapterView;

/**
 * ListView点击响应监听类
 * 响应每一项的点击事件
 * */
class AddressItemClickListener2 implements AdapterView.OnItemClickListener {
    final AddressActivity activity;

    AddressItemClickListener2(final AddressActivity addressActivity) {
        activity = addressActivity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        activity.openStationDetail(position);
    }
}
