/*
 * Receives a line search result for the reminder input screen. A result code other than 200 or 0
 * is shown as a long toast with the server message, and a missing or empty line list is ignored.
 * Otherwise the first line is passed to onLineLoaded. Cancelling the progress dialog does nothing.
 */
package com.draronia.abbus.line;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.draronia.common.task.AsyncTaskCallback;

public class LineReminderCallback extends AsyncTaskCallback<LineSearchResult> {

    public LineReminderCallback(Activity activity, int titleRes,
            int messageRes) {
        super(activity, titleRes, messageRes);
    }

    @Override
    protected void onResult(LineSearchResult result) {
        if (result.result.getCode() != 200 && result.result.getCode() != 0) {
            Toast.makeText(activity, result.result.getMessage(), Toast.LENGTH_LONG)
                    .show();
        } else {
            if (result.lineList == null || result.lineList.lines.size() == 0) {
                return;
            }

            Activity activity = this.activity;
           
            // Only LineReminderInputActivity5_5_5 consumes the line; the first line is read only
            // after this type check passes.
            if (activity instanceof LineReminderInputActivity5_5_5) {
            	LineList.BusLine line = result.lineList.lines.get(0);
            	((LineReminderInputActivity5_5_5) activity).onLineLoaded(line);
            }

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

}
