/*
 * Keeps SurveyActivity.selectedSource set to the localized string for the checked radio button, so
 * the survey sends the displayed text and not a view id.
 */
package com.draronia.abbus.more;

import android.widget.RadioGroup;

import com.draronia.abbus.bus.R;

class SurveyCheckListener implements RadioGroup.OnCheckedChangeListener {
  final SurveyActivity activity;

  SurveyCheckListener(SurveyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Any id outside the four cases, such as -1 when the group is cleared, leaves the previous
    // value unchanged.
    switch (checkedId) {
      case R.id.campusRadioBtn:
        activity.selectedSource = activity.getString(R.string.campus);
        break;
      case R.id.intenetRadioBtn:
        activity.selectedSource = activity.getString(R.string.intenet);
        break;
      case R.id.friendRadioBtn:
        activity.selectedSource = activity.getString(R.string.friend);
        break;
      case R.id.otherRadioBtn:
        activity.selectedSource = activity.getString(R.string.other);
        break;
    }
  }
}
