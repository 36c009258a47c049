/*
 * Confirms a delete on one of several history, favorite or reminder screens. The constructor
 * records which screen and which item. onClick casts the stored activity to that screen's class
 * and either clears its whole list or removes the one item. The type code and the activity must
 * match, because each branch casts without checking.
 */
package com.draronia.abbus.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.draronia.abbus.georeminder.RemindersActivity;
import com.draronia.abbus.line.LinearSearchBaseActivity;
import com.draronia.abbus.self.FavoriteActivity;
import com.draronia.abbus.station.StationBaseActivity;
import com.draronia.abbus.transfer.TransferInputActivity;
import com.draronia.abbus.transfer.TransferTab;

/**
 * Handle popup dialog on History Activity
 * 
 */
class ActivityNavigateListener implements DialogInterface.OnClickListener {
    /** Which Activity call this listener */
    private Activity activity;
    /** Type of Activity */
    private int type;
    /** Activity item ID: transferID or lineID or stationID */
    private long targetId;

    /**
     * type selects the screen (0 to 6); a negative targetId means clear everything, otherwise it
     * is the id of the single entry to remove.
     */
    public ActivityNavigateListener(Activity activity, int type, long targetId) {
        this.activity = activity;
        this.type = type;
        this.targetId = targetId;
    }

    /**
     * The clicked button (which) is ignored, so this listener belongs only on the confirming
     * button. Types 2 and 5 both act on StationBaseActivity, and a type outside 0 to 6 does
     * nothing. A mismatched activity throws ClassCastException here.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (type == 0) {
            if (targetId < 0)// transfer history
                ((TransferTab) activity).clearHistory();
            else
                ((TransferTab) activity).deleteHistoryItem(targetId);
        } else if (type == 1) {
            if (targetId < 0)// Linear Search History
                ((LinearSearchBaseActivity) activity).clearHistory();
            else
                ((LinearSearchBaseActivity) activity).deleteHistoryItem(targetId);
        } else if (type == 2) {
            if (targetId < 0)
                ((StationBaseActivity) activity).clearHistory();
            else
                ((StationBaseActivity) activity).deleteHistoryItem(targetId);
        } else if (type == 3) {
            if (targetId < 0)
                ((FavoriteActivity) activity).clearFavorites();
            else
                ((FavoriteActivity) activity).deleteFavorite(targetId);
        } else if (type == 4) {
            if (targetId < 0)
                ((RemindersActivity) activity).clearAllReminders();
            else
                ((RemindersActivity) activity).deleteReminder(targetId);
        } else if (type == 5) {
            if (targetId < 0)
                ((StationBaseActivity) activity).clearHistory();
            else
                ((StationBaseActivity) activity).deleteHistoryItem(targetId);
        } else if (type == 6) {
            // Type 6 goes through the activity's history helper rather than the activity itself.
            if (targetId < 0)
                ((TransferInputActivity) activity).getHistoryHelper().clearHistory();
            else
                ((TransferInputActivity) activity).getHistoryHelper().deleteHistoryItem(targetId);
        }

    }
}
