/*
 * Handles a tap on a reminder row: the tapped view and the ReminderData stored in its tag are
 * handed to showOptionPopup; a tag of any other type fails the cast.
 */
package com.draronia.abbus.station;

import android.view.View;

import com.draronia.abbus.types.ReminderData;

/**
 * 弹出菜单点击响应类
 * */
class ReminderItemClickListener implements View.OnClickListener {
    final StationReminderInputActivity.ReminderAdapter handler;

    ReminderItemClickListener(final StationReminderInputActivity.ReminderAdapter reminderAdapter) {
        handler = reminderAdapter;
    }

    @Override
    public void onClick(final View v) {
        ReminderData item = (ReminderData) v.getTag();
        handler.showOptionPopup(v, item);
    }
}
