/*
 * Item click handler for the advance-distance popup of a reminder: it closes the popup and, when
 * the chosen label differs from the one shown, writes the choice into the reminder data and
 * refreshes the activity. The last label is accepted with no distance check and sets repeat days
 * to 0, while other choices set it to 1.
 */
package com.draronia.abbus.transfer;

import android.location.Location;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.SafeParser;

import java.text.DecimalFormat;

class ReminderDistanceItemClickListener implements AdapterView.OnItemClickListener {

  private final TextView textView;

  private final ReminderData reminderData;

  final TransferReminderInputActivity.ReminderListAdapter adapter;

  ReminderDistanceItemClickListener(TransferReminderInputActivity.ReminderListAdapter adapter,
      TextView textView, ReminderData reminderData) {
    this.adapter = adapter;
    this.textView = textView;
    this.reminderData = reminderData;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    adapter.popupWindow.dismiss();
    // Picking the label that is already shown does nothing beyond closing the popup.
    if (!textView.getText().toString().trim()
        .equals(AppConstants.advanceDistanceLabels[position])) {
      if (position == AppConstants.advanceDistanceLabels.length - 1) {
        textView.setText(AppConstants.advanceDistanceLabels[position]);
        reminderData.setRepeatDays(0);
        // The distance value for the chosen position is stored through setRingtoneType.
        reminderData.setRingtoneType(AppConstants.advanceDistances[position]);
        adapter.activity.applyReminderUpdate(reminderData);
        adapter.activity.refreshSubmitButton();
      } else {
        // If no location fix has arrived yet, the check is skipped and any distance is accepted.
        if (adapter.activity.location != null) {
          float[] results = new float[1];
          // Reminder coordinates are stored in microdegrees, so dividing by 1E6 gives degrees;
          // results[0] receives the distance in metres.
          Location.distanceBetween(adapter.activity.location.getLatitude(),
              adapter.activity.location.getLongitude(), reminderData.getLatitudeE6() / 1E6,
              reminderData.getLongitudeE6() / 1E6, results);
          // The pattern ##0 rounds the metres to a whole number before it is parsed back to an
          // int; for example, 152.6 becomes 153.
          DecimalFormat df = new DecimalFormat("##0");
          int distance = SafeParser.parseInt(df.format(results[0]));
          // The choice is refused with a toast, and nothing is written, when the user is already
          // at or inside the chosen distance; for example, 153 m against a 200 m option returns
          // here.
          if (distance <= AppConstants.advanceDistances[position]) {
            UiHelper.showToast(adapter.activity, "您距离提醒站" + distance + "米，已小于设置距离");
            return;
          }
        }
        textView.setText(AppConstants.advanceDistanceLabels[position]);
        reminderData.setRepeatDays(1);
        reminderData.setRingtoneType(AppConstants.advanceDistances[position]);
        adapter.activity.applyReminderUpdate(reminderData);
        adapter.activity.refreshSubmitButton();
      }
    }

  }
}
