/*
 * Panel listener for PushNotificationH5Activity's action bar: only the item id share opens that
 * activity's share dialog; other ids and the index are ignored.
 */
package com.draronia.abbus.bus;

import com.draronia.common.widget.PanelItemListener;

class PushShareActionListener implements PanelItemListener {

    final PushNotificationH5Activity activity;

    PushShareActionListener(PushNotificationH5Activity pushnotificationh5activity) {
        activity = pushnotificationh5activity;
    }

    @Override
    public void onItemSelected(String s, int i) {
        if ("share".equals(s)) {
            activity.showShareDialog();
        }
    }
}
