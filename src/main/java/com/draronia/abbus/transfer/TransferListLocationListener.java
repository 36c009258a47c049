/*
 * Time-selector listener that stores the picked hour and minute on the owner, decides from them
 * whether the search counts as a search for now, and reruns the transfer search between the held
 * start and end points with the saved sort mode.
 */
package com.draronia.abbus.transfer;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.util.DateUtil;

class TransferListLocationListener implements TransferTimeSelector.TimeChangeListener {
    final TransferListActivity owner;

    TransferListLocationListener(TransferListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        this.owner.hour = hour;
        this.owner.minute = minute;
        // The search counts as now when DateUtil.minutesUntil for the picked time is at most
        // AppConstants.maxHistorySize; searchNow later decides whether the refresh callback
        // schedules a real-time update after the list loads.
        if (DateUtil.minutesUntil(this.owner.hour, this.owner.minute) <= AppConstants.maxHistorySize) {
            this.owner.searchNow = true;
        } else {
            this.owner.searchNow = false;
        }
        this.owner.timeRefreshable = false;
        // The stored sort mode from the favorite manager is passed as the search's sort, so
        // changing the time keeps the last chosen sort.
        int startStationIndex = AbbusApplication.getInstance().getFavoriteManager().getTransferSearchSort();
        this.owner.searchTransfer(this.owner.stateHolder.startPoi, this.owner.stateHolder.endPoi, null, this.owner.currentTimeString(), startStationIndex);
    }
}
