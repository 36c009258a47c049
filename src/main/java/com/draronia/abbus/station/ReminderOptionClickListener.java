/*
 * Applies the advance-distance choice from the reminder popup to one ReminderData and its label.
 * Choosing the label already shown does nothing. The last option sets repeat days to 0 with no
 * distance check. The other options set repeat days to 1, but when a location is known they are
 * refused if the user is already within that distance. Each accepted choice refreshes the action
 * bar.
 */
package com.draronia.abbus.station;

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
 * 对话框按钮响应类
 * */
class ReminderOptionClickListener implements AdapterView.OnItemClickListener {
    final StationReminderInputActivity.ReminderAdapter handler;
    private final TextView labelView;
    private final ReminderData item;

    ReminderOptionClickListener(final StationReminderInputActivity.ReminderAdapter reminderAdapter,
            final TextView labelView, final ReminderData item) {
        handler = reminderAdapter;
        this.labelView = labelView;
        this.item = item;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // The popup is dismissed first, so it closes even when the choice is then refused or
        // unchanged.
        handler.popupWindow.dismiss();
        if (this.labelView.getText().toString().trim().equals(AppConstants.labels[position])) {
            return;
        }
        if (position == AppConstants.labels.length - 1) {
            this.labelView.setText(AppConstants.labels[position]);
            item.setRepeatDays(0);
            item.setRingtoneType(AppConstants.advanceDistances[position]);
            handler.activity.refreshActionBar();
            return;
        }

        // 是否超过设置的距离
        if (handler.activity.location == null) {
            this.labelView.setText(AppConstants.labels[position]);
            item.setRepeatDays(1);
            item.setRingtoneType(AppConstants.advanceDistances[position]);
            handler.activity.refreshActionBar();
        } else {
            // The item's coordinates are stored as degrees times one million, so dividing by 1E6
            // gives degrees. Location.distanceBetween writes the distance in meters into
            // results[0].
            float[] results = new float[1];
            Location.distanceBetween(handler.activity.location.getLatitude(),
                    handler.activity.location.getLongitude(), item.getLatitudeE6()
                            / 1E6, item.getLongitudeE6() / 1E6, results);
            // "##0" rounds to whole meters with no grouping: 312.6 becomes "313" and parses to
            // 313. With a chosen distance of 500, 313 <= 500, so the option is refused with a
            // toast.
            final DecimalFormat decimalFormat = new DecimalFormat("##0");
            int meters = SafeParser.parseInt(decimalFormat.format(results[0]));
            if (meters <= AppConstants.advanceDistances[position]) {
                UiHelper.showToast(handler.activity,
                        "您距离提醒站" + meters + "米，已小于设置距离");
                return;
            }

            this.labelView.setText(AppConstants.labels[position]);
            item.setRepeatDays(1);
            item.setRingtoneType(AppConstants.advanceDistances[position]);
            handler.activity.refreshActionBar();
        }
    }
}
