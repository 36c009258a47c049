/*
 * Receives a line search result for the map screen. A result code other than 200 or 0 is shown as
 * a long toast with the server message, and a missing or empty line list is ignored. Otherwise the
 * first line is handed to the map activity's refresh. Cancelling the progress dialog does nothing.
 */
package com.draronia.abbus.line;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.draronia.common.task.AsyncTaskCallback;

class LineMapRefreshCallback extends AsyncTaskCallback<LineSearchResult> {

    public LineMapRefreshCallback(Activity activity, int titleRes,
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

            LineList.BusLine line = result.lineList.lines.get(0);
            Activity activity = this.activity;
            // The callback accepts any Activity, but only a LineMapActivity is refreshed; any
            // other host gets no update.
            if (activity instanceof LineMapActivity) {
            	((LineMapActivity) activity)
                            .refresh(line);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

}
