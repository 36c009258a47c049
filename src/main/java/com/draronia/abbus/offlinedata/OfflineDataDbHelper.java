/*
 * SQLite helper for offlinedata.db at schema version 2, holding one offline_data table. A fresh
 * install creates the table. An upgrade from version 1 copies the rows into memory, drops and
 * recreates the table, derives offline_data_state for each row and inserts the rows back. Column
 * names here must match those OfflineDataDao reads and writes.
 */
package com.draronia.abbus.offlinedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.ui.EventLogger;

import java.util.List;

public class OfflineDataDbHelper extends SQLiteOpenHelper {

    public OfflineDataDbHelper(Context context) {
        super(context, "offlinedata.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        EventLogger.logDebugEvent("offlinedata", "onCreate");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion 1 is handled; any other old version leaves the table as it is.
        switch (oldVersion) {
        case 1:
            //增加离线状态
            List<OfflineData> loaded = loadAllForUpgrade(db);
            dropTable(db);
            createTable(db);
            restoreRows(loaded, db);
            break;
        }
        
    }
    
    /**
     * Reads every old row with toPartialDataList and closes the cursor, then sets savedState from
     * the download state. A row in STATE_DOWNLOADED or STATE_UPDATE_AVAILABLE keeps that value, so
     * a downloaded city gets savedState STATE_DOWNLOADED. A paused or failed row gets STATE_UNSET.
     */
    private List<OfflineData> loadAllForUpgrade(SQLiteDatabase db) {
        Cursor cursor = db.query("offline_data", null, null, null, null,
                null, null);
        List<OfflineData> list = OfflineDataDao.toPartialDataList(cursor);
        cursor.close();
        for (int i = 0; i < list.size(); i++) {
            OfflineData offlineData = list.get(i);
            if (offlineData == null) {
                TraceLogger.writeTrace("offlineData is null");
            }
            if(offlineData.getState() == OfflineData.STATE_DOWNLOADED ||  offlineData.getState() == OfflineData.STATE_UPDATE_AVAILABLE) {
                offlineData.savedState = offlineData.getState();
            } else {
                offlineData.savedState = OfflineData.STATE_UNSET;
            }
        }
        return list;
    }
    
    /**
     * Inserts each row directly into the given database rather than through the content provider.
     * _id is left out, so AUTOINCREMENT assigns new ids. A null or empty list inserts nothing.
     */
    private void restoreRows(List<OfflineData> list, SQLiteDatabase db) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                OfflineData data = list.get(i);
                ContentValues values = new ContentValues();
                values.put("city", data.name);
                values.put("url", data.tempPath);
                values.put("file_size", data.size);
                values.put("update_date", data.downloadSpeed);
                values.put("md5", data.extra);
                values.put("saved_files_name", data.version);
                values.put("download_state", data.getState());
                values.put("offline_data_state", data.savedState);
                values.put("download_net_type", data.kind);
                values.put("comelete_size", data.downloadedBytes);
                // SQLiteDatabase.insert returns -1 instead of throwing when a NOT NULL column
                // receives null, so such a row is dropped without notice.
                db.insert("offline_data", null, values);
            }
        }
    }

    private void dropTable(SQLiteDatabase db) {
        db.execSQL(new StringBuilder().append("DROP TABLE IF EXISTS ")
                .append("offline_data").toString());
    }
    
    private void createTable(SQLiteDatabase db) {
    	// Every column except saved_files_name is NOT NULL, so a row needs city, url, md5 and all
    	// numeric fields.
    	db.execSQL("CREATE TABLE offline_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "city TEXT NOT NULL, url TEXT NOT NULL, "
                        + "md5 TEXT NOT NULL, "
                        + "file_size LONG NOT NULL, update_date LONG NOT NULL, "
                        + "saved_files_name TEXT, "
                        + "download_state INTEGER NOT NULL, offline_data_state INTEGER NOT NULL, "
                        + "download_net_type INTEGER NOT NULL, "
                        + "comelete_size LONG NOT NULL );");
    }
    
}
