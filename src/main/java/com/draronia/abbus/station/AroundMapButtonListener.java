/*
 * Opens AroundMapActivity when the "map" panel item is tapped, passing the around-station list,
 * the needResult flag and the action title; other items are ignored.
 */
package com.draronia.abbus.station;

import android.content.Intent;

import com.draronia.common.widget.PanelItemListener;

/**
 * 视图切换图标点击监听类
 * */
class AroundMapButtonListener implements PanelItemListener {
    final AroundStationActivity activity;

    AroundMapButtonListener(final AroundStationActivity aroundStationActivity) {
        activity = aroundStationActivity;
    }

    @Override
    public void onItemSelected(final String item, final int pos) {
        if ("map".equals(item)) {
            final Intent intent = new Intent(activity, AroundMapActivity.class);
            intent.putExtra("com.draronia.abbusV2.STATION_LIST", activity.stationList);
            intent.putExtra("com.draronia.abbusV2.STATION_NEED_RESULT", activity.needResult);
            intent.putExtra("ACTION_TITLE", activity.actionTitle);
            // Started for result, so any reply reaches this activity tagged with request code 100.
            activity.startActivityForResult(intent, 100);
        }
    }
}
