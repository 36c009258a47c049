/*
 * Gives real-time line screens a shared lineData holder for the current bus line and its name,
 * plus a progress dialog and loading flag that subclasses manage.
 */
package com.draronia.abbus.app.baseactivity;

import android.app.ProgressDialog;

import com.draronia.abbus.line.LineList;

public class BaseLineRealTimeDataActivity extends BaseActivity {
    public static class LineData {
        public LineList.BusLine busLine;

        public String name;

        public LineList.BusLine getBusLine() {
            return busLine;
        }
    }

    public LineData lineData;
    protected ProgressDialog progressDialog = null;
    protected boolean loading = false;
}
