/*
 * Handles taps on the history and suggestion dropdown. It logs the tap with its position and
 * records "history_listview" as the input type before the offline check, so both happen even when
 * the offline dialog blocks the open. Otherwise the tapped string, taken from the parent's own
 * adapter, is opened as a landmark.
 */
package com.draronia.abbus.station;

import android.view.View;
import android.widget.AdapterView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.abbus.ui.UiHelper;

/**
 * 历史线路和查询下拉列表点击事件监听
 * */
class StationHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final StationBaseActivity activity;

    StationHistoryItemClickListener(final StationBaseActivity stationBaseActivity) {
        activity = stationBaseActivity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        new StatsLogger.LogTask(activity.getClass().getSimpleName(), 18, "listView", String.valueOf(position)).start();
        AppConstants.InputTypes.inputTypeFour = "history_listview";// 记录从下拉列表选取站点响应的记录

        if (AbbusApplication.getInstance().getOfflineDataManager().needsOfflinePrompt(activity)) {
            UiHelper.showOfflineDataDialog(activity);
            return;
        }

        String inputString = (String) parent.getAdapter().getItem(position);
        activity.openLandmark(activity, inputString);
    }
}
