/*
 * Forwards every click on its view to the activity so the city selection popup appears.
 */
package com.draronia.abbus.subway;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

 final SubwayActivity activity;

 ActionClickListener(SubwayActivity activity){
   this.activity = activity;
 }
  
  @Override
  public void onClick(View v) {
    activity.showCityPopup();
  }
};
