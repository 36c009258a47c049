/*
 * Click handler that logs a timetable analytics event and then opens the activity's text view.
 */
package com.draronia.abbus.subway;

import android.view.View;

import com.draronia.abbus.app.Analytics;

class TimeTableClickListener implements View.OnClickListener {

 final SubwayActivity activity;

 TimeTableClickListener(SubwayActivity activity){
   this.activity = activity;
 }
  
  @Override
  public void onClick(View v) {
    // The event is logged before the view opens, so it is counted even if opening fails.
    Analytics.logEvent(activity, "EVENT_ID_CLICK_SUBWAY_TIME_TABLE");
    activity.openTextView();
  }
};
