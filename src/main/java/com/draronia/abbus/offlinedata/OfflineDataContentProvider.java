/*
 * Gives other components access to the offline data table through a ContentResolver, backed by a
 * DbHelper created in onCreate. Only the whole-table code does work. query, insert, delete and
 * update each open the database, act on the table named by the first path segment and tie change
 * notifications to the request URI. For other URIs, query returns null and the three write methods
 * throw IllegalArgumentException.
 */
package com.draronia.abbus.offlinedata;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the offline_data table under the com.draronia.offlinedata authority. Code 100 is the whole
 * table and code 101 is a single row id.
 */
public class OfflineDataContentProvider extends ContentProvider {
    /**
     * Each method switches on the code returned here; any URI not added below yields NO_MATCH.
     */
    private static UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI("com.draronia.offlinedata", "offline_data",
                100);
        URI_MATCHER.addURI("com.draronia.offlinedata", "offline_data"+"/#",
                101);
    }

    private OfflineDataDbHelper dbHelper;


    @Override
    public boolean onCreate() {
        // Only constructs the helper; each operation asks it for a database when it runs.
        dbHelper = new OfflineDataDbHelper(getContext());
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sort) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        switch (URI_MATCHER.match(uri)) {
            case 100:
                db = dbHelper.getReadableDatabase();
                cursor = db.query(getTableName(uri), projection, selection,
                        selectionArgs, null, null, sort);
                // Registers the cursor so the notifyChange calls in insert, delete and update on
                // this URI reach its content observers.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;

            default:
                break;
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 0;
        SQLiteDatabase db;
        Uri result = null;
        switch (URI_MATCHER.match(uri)) {
            case 100:
                db = dbHelper.getWritableDatabase();
                // SQLiteDatabase.insert returns the new row id, or -1 on error, and that value is
                // appended to the URI as it is.
                id = db.insert(getTableName(uri), null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                result = ContentUris.withAppendedId(uri, id);
                break;
            default:
                throw new IllegalArgumentException(
                        "Cannot insert unknown URI: " + uri);
        }
        return result;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int id = 0;
        SQLiteDatabase db;
        switch (URI_MATCHER.match(uri)) {
            case 100:
                db = dbHelper.getWritableDatabase();
                // Holds the number of rows removed, not an id; a null selection removes every row.
                id = db
                        .delete(getTableName(uri), selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException(
                        "Cannot insert unknown URI: " + uri);
        }
        return id;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int id = 0;
        SQLiteDatabase db;
        switch (URI_MATCHER.match(uri)) {
            case 100:
                db = dbHelper.getWritableDatabase();
                // Holds the number of rows changed, not an id.
                id = db.update(getTableName(uri), values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException(
                        "Cannot insert unknown URI: " + uri);
        }
        return id;
    }


    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    private String getTableName(Uri uri) {
        return uri.getPathSegments().get(0);
    }
}
