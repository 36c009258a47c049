/*
 * Reads and writes offline data rows through the ContentResolver at
 * OfflineDataContract.offlineDataUri, with rows identified by the city column. The static readers
 * turn cursor rows into OfflineData objects and skip rows that fail to read. They never close the
 * cursor, so callers that get a Cursor from a query method own it. insertData checks exists first,
 * so this path stores a city at most once. updateData rewrites the mutable columns of every row
 * with that city.
 */
package com.draronia.abbus.offlinedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class OfflineDataDao {
    private Context context;

    public OfflineDataDao(Context context) {
        this.context = context;
    }

    public Cursor queryAll() {
        return context.getContentResolver().query(
                OfflineDataContract.offlineDataUri, null, null, null, null);
    }

    /**
     * Matches the city column exactly; the name is bound as a selection argument.
     */
    public Cursor queryByCity(String city) {
        return context.getContentResolver().query(
                OfflineDataContract.offlineDataUri, null, "city=?",
                new String[] { city }, null);
    }

    /**
     * Rows whose download_state is neither STATE_DOWNLOADED nor STATE_UPDATE_AVAILABLE; the
     * integer constants become strings because selection arguments are strings.
     */
    public Cursor queryUnfinished() {
        return context.getContentResolver().query(
                OfflineDataContract.offlineDataUri,
                null,
                "download_state!=? AND download_state!=?",
                new String[] { new StringBuilder().append(
                        OfflineData.STATE_DOWNLOADED).toString(),  new StringBuilder().append(
                        OfflineData.STATE_UPDATE_AVAILABLE).toString() }, null);
    }
    

    /**
     * Filters on offline_data_state rather than download_state, returning rows whose saved state
     * is STATE_DOWNLOADED or STATE_UPDATE_AVAILABLE.
     */
    public Cursor queryActive() {
        return context.getContentResolver().query(
                OfflineDataContract.offlineDataUri,
                null,
                "offline_data_state=? OR offline_data_state=?",
                new String[] { new StringBuilder().append(
                        OfflineData.STATE_DOWNLOADED).toString(),  new StringBuilder().append(
                        OfflineData.STATE_UPDATE_AVAILABLE).toString() }, null);
    }

    /**
     * Writes every column from the object: tempPath goes to url, downloadSpeed to update_date,
     * extra to md5, version to saved_files_name, kind to download_net_type and downloadedBytes to
     * comelete_size. If a row for the city already exists, nothing is written and no error is
     * raised.
     */
    public void insertData(OfflineData data) {
        if (!exists(data.name)) {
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
            context.getContentResolver().insert(
                    OfflineDataContract.offlineDataUri, values);
        }
    }

    /**
     * A null argument is ignored. The url and saved_files_name columns are not written, so a
     * changed tempPath or version is not stored by this call.
     */
    public void updateData(OfflineData data) {
        if (data != null) {
            ContentValues values = new ContentValues();
            values.put("download_state", data.getState());
            values.put("offline_data_state", data.savedState);
            values.put("comelete_size", data.downloadedBytes);
            values.put("file_size", data.size);
            values.put("download_net_type", data.kind);
            values.put("update_date", data.downloadSpeed);
            values.put("md5", data.extra);
            context.getContentResolver().update(
                    OfflineDataContract.offlineDataUri, values,
                    "city = ? ", new String[] { String.valueOf(data.name) });
        }
    }

    /**
     * 按照城市名字进行删除
     * 
     * @param name 城市名字
     */
    public synchronized void deleteByCity(String name) {
        // The synchronized modifier only serializes this call against other synchronized calls on
        // the same DAO instance.
        context.getContentResolver().delete(
                OfflineDataContract.offlineDataUri, "city = ? ",
                new String[] { name });
    }

    /**
     * Counts rows for the name and closes the cursor at once; a null cursor counts as no row and
     * gives false.
     */
    public boolean exists(String name) {
        boolean flag = false;
        Cursor cursor = null;
        cursor = queryByCity(name);
        if (cursor != null) {
            int size = cursor.getCount();
            cursor.close();
            if (size > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must position it first.
     * Returns null for a null or empty cursor, and also when any column read throws, after
     * printing the stack trace. The placeholder constructor values are overwritten by the columns
     * read, including offline_data_state into savedState.
     */
    public static OfflineData fromCursor(Cursor cursor) {
        OfflineData data = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                data = new OfflineData("", "", "", 0);
                data.name = cursor.getString(cursor.getColumnIndex("city"));
                data.tempPath = cursor.getString(cursor.getColumnIndex("url"));
                data.size = cursor.getLong(cursor.getColumnIndex("file_size"));
                data.downloadSpeed = cursor.getLong(cursor.getColumnIndex("update_date"));
                data.extra= cursor.getString(cursor.getColumnIndex("md5"));
                data.version = cursor.getString(cursor.getColumnIndex("saved_files_name"));
                data.setState(cursor.getInt(cursor.getColumnIndex("download_state")));
                data.savedState = cursor.getInt(cursor.getColumnIndex("offline_data_state"));
                data.kind = cursor.getInt(cursor.getColumnIndex("download_net_type"));
                data.downloadedBytes = cursor.getLong(cursor.getColumnIndex("comelete_size"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }
    
    public static List<OfflineData> toDataList(Cursor cursor) {
        List<OfflineData> dataLst = new ArrayList<OfflineData>();
        if (cursor != null) {
            // Walks from the first row to past the last. Rows for which fromCursor returns null
            // are left out, so the list can be shorter than the cursor count, and an empty cursor
            // gives an empty list.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                OfflineData data = fromCursor(cursor);
                if (data != null) {
                    dataLst.add(data);
                }
            }
        }
        return dataLst;
    }
    
    public static List<OfflineData> toPartialDataList(Cursor cursor) {
        List<OfflineData> dataLst = new ArrayList<OfflineData>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                OfflineData data = toPartialData(cursor);
                if (data != null) {
                    dataLst.add(data);
                }
            }
        }
        return dataLst;
    }
    
    /**
     * Same as fromCursor except that offline_data_state is not read, so savedState keeps whatever
     * the constructor gives. This is the reader OfflineDataDbHelper uses on the old table during
     * an upgrade.
     */
    public static OfflineData toPartialData(Cursor cursor) {
        OfflineData data = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                data = new OfflineData("", "", "", 0);
                data.name = cursor.getString(cursor.getColumnIndex("city"));
                data.tempPath = cursor.getString(cursor.getColumnIndex("url"));
                data.size = cursor.getLong(cursor.getColumnIndex("file_size"));
                data.downloadSpeed = cursor.getLong(cursor.getColumnIndex("update_date"));
                data.extra= cursor.getString(cursor.getColumnIndex("md5"));
                data.version = cursor.getString(cursor.getColumnIndex("saved_files_name"));
                data.setState(cursor.getInt(cursor.getColumnIndex("download_state")));
                data.kind = cursor.getInt(cursor.getColumnIndex("download_net_type"));
                data.downloadedBytes = cursor.getLong(cursor.getColumnIndex("comelete_size"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }

}
