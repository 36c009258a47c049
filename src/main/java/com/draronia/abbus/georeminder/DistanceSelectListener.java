/*
 * Handles a pick from the reminder distance list. It stores the chosen index on the activity and
 * writes the matching distance into the trigger condition of every stored reminder. Then it
 * refreshes the activity's labels and shows a toast.
 */
package com.draronia.abbus.georeminder;

import android.util.Log;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.ui.UiHelper;

class DistanceSelectListener implements RemindersActivity.ChoiceCallback {

    final RemindersActivity activity;

    DistanceSelectListener(RemindersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChoose(int index) {
        Log.e("temp", "distance index = " + index);
        activity.setDistance(index);
        // The index must lie within AppConstants.advanceDistances, or the array lookup throws
        // before any reminder is changed.
        int distance = AppConstants.advanceDistances[index];
        activity.reminderManager.updateCondition(distance);
        activity.updateLabels();
        UiHelper.showToast(activity, "\u4fee\u6539\u6210\u529f");
    }

}
