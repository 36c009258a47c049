/*
 * Handles a choice in the reminder advance-distance popup. It dismisses the popup and, when the
 * chosen label differs from the one shown, updates the row text and the ReminderData, then calls
 * onRemindersChanged. The last entry is applied with repeat days 0. Other entries use repeat days
 * 1. When a location fix exists, they are refused with a toast if the user is already within that
 * distance of the station.
 */
package com.draronia.abbus.line;

import android.location.Location;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.SafeParser;

import java.text.DecimalFormat;

/**
 * Listener: handle reminder distance picker
 */
class ReminderDistancePickerListener implements AdapterView.OnItemClickListener {
    final LineReminderInputActivity.ReminderListAdapter owner;
    private final TextView textView;
    private final ReminderData reminder;

    ReminderDistancePickerListener(LineReminderInputActivity.ReminderListAdapter owner, TextView view, ReminderData reminder) {
        this.owner = owner;
        this.textView = view;
        this.reminder = reminder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.popupWindow.dismiss();
        // Choosing the label already shown does nothing beyond closing the popup.
        if (!textView.getText().toString().trim().equals(AppConstants.advanceDistanceLabels[position])) {
            if (position == AppConstants.advanceDistanceLabels.length - 1) {
                textView.setText(AppConstants.advanceDistanceLabels[position]);
                reminder.setRepeatDays(0);
                reminder.setRingtoneType(AppConstants.advanceDistances[position]);
                owner.activity.onRemindersChanged();
            } else if (owner.activity.location == null) {
                textView.setText(AppConstants.advanceDistanceLabels[position]);
                reminder.setRepeatDays(1);
                reminder.setRingtoneType(AppConstants.advanceDistances[position]);
                owner.activity.onRemindersChanged();
            } else {
                // distanceBetween writes the distance in metres into results[0]; the station
                // coordinates are stored in millionths of a degree, hence the division by 1E6.
                float[] results = new float[1];
                Location.distanceBetween(owner.activity.location.getLatitude(),
                        owner.activity.location.getLongitude(),
                        reminder.getLatitudeE6() / 1E6,
                        reminder.getLongitudeE6() / 1E6,
                        results);
                // Formatting with ##0 rounds to a whole metre before parsing, so 149.6 m becomes
                // 150.
                DecimalFormat df = new DecimalFormat("##0");
                int distance = SafeParser.parseInt(df.format(results[0]));
                // Example: at 150 m from the station with a chosen distance of 200, the toast
                // appears and nothing changes; at 250 m the choice is applied.
                if (distance <= AppConstants.advanceDistances[position]) {
                    UiHelper.showToast(owner.activity, "您距离提醒站" + distance + "米，已小于设置距离");
                } else {
                    textView.setText(AppConstants.advanceDistanceLabels[position]);
                    reminder.setRepeatDays(1);
                    reminder.setRingtoneType(AppConstants.advanceDistances[position]);
                    owner.activity.onRemindersChanged();
                }
            }
        }
    }
}
