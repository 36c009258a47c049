/*
 * Responds to panel item taps on the address screen. The "map" item opens AddressMapActivity with
 * the activity's station list, landmark and landmark name, and every other item is ignored.
 */
package com.draronia.abbus.station;

import android.content.Intent;
import android.text.TextUtils;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

/**
 * 点击响应类
 */
class AddressButtonListener implements PanelItemListener {
    final AddressActivity activity;

    AddressButtonListener(final AddressActivity addressActivity) {
        activity = addressActivity;
    }

    @Override
    public void onItemSelected(String item, int pos) {
        if ("map".equals(item)) {
            // The map is not opened without a landmark name and longitude; a toast is shown instead.
            if (TextUtils.isEmpty(activity.landMark.name) || TextUtils.isEmpty(activity.landMark.lng)) {
                UiHelper.showToastById(activity, R.string.station_xy_emtpy);
                return;
            }
            // The three extras are read from the activity at tap time, so the map gets whatever
            // list and landmark the activity holds at that moment.
            Intent intent = new Intent(activity, AddressMapActivity.class);
            intent.putExtra("stationlist", activity.stationList);
            intent.putExtra("landmark", activity.landMark);
            intent.putExtra("title", activity.landMarkName);
            activity.startActivity(intent);
        }
    }
}
