/*
 * Uploads the stored crash record through TrafficApi in the background, then, on the UI thread,
 * clears the stored record if a result came back. A null result leaves the record in place. That
 * happens when there is no record, when the upload replies null, or when an exception is thrown.
 */
package com.draronia.abbus.ui;

import android.util.Log;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.types.EmptyValue;
import com.draronia.abbus.types.RecordItem;
import com.draronia.common.http.TrafficApi;
import com.draronia.common.types.ResultType;

public class UploadCrashLogTask extends BaseTask {
    private TrafficApi uploader;
    private UserPreferences store;

    protected void onPostExecute(ResultType r) {
        onUploadResult(r);
    }

    public UploadCrashLogTask(TrafficApi uploader) {
        this.uploader = uploader;
        store = AbbusApplication.getInstance().getFavoriteManager();
    }

    protected void onUploadResult(ResultType r) {
        // Clearing only on a non-null result keeps the record for a later attempt when no result
        // comes back.
        if (r != null) {
            TraceLogger.writeTrace("上传crashInfo 成功，清楚保存的crashinfo");
            store.clearCrashInfo();
        }
    }

    @Override
    protected ResultType runTask(Void... params) {
        EmptyValue r = null;
        try {
            // Exceptions from reading or uploading are logged and turn into a null result.
            r = uploadLog(getCrashInfo());
        } catch (Exception e) {
            Log.v("UploadCrashLogTask", "upload log: exception");
            e.printStackTrace();
        }
        return r;
    }

    private EmptyValue uploadLog(RecordItem crashinfo) {
        EmptyValue rval = null;
        if (crashinfo != null) {
            TraceLogger.writeTrace("上传crash info");
            rval = uploader.commitCrashInfo(crashinfo);
        } else {
            Log.v("UploadCrashLogTask", "upload log: none");
        }
        return rval;
    }

    private RecordItem getCrashInfo() {
        return store.getCrashInfo();
    }

}
