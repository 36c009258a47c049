/*
 * Forwards SurveyActivity action-bar clicks to submitSurvey; only an item named "submit", the name
 * SurveyActivity gives its button, triggers it.
 */
package com.draronia.abbus.more;

import com.draronia.common.widget.PanelItemListener;

class SurveyActionListener implements PanelItemListener {
  final SurveyActivity activity;

  SurveyActionListener(SurveyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(String itemName, int itemId) {
    if ("submit".equals(itemName)) {
      activity.submitSurvey();
    }
  }
}
