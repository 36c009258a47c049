/*
 * Dialog button listener that closes the reminder input activity whichever button was pressed,
 * since the which argument is not checked.
 */
package com.draronia.abbus.station;

import android.content.DialogInterface;

/**
 * 对话框里面的确认按钮监听处理
 * 关闭界面
 * */
class FinishOnClickListener implements DialogInterface.OnClickListener {
    final StationReminderInputActivity activity;

    FinishOnClickListener(final StationReminderInputActivity stationReminderInputActivity) {
        activity = stationReminderInputActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }
}
