/*
 * Content provider over two tables, reminders and trackers, addressed by URIs under the
 * com.draronia.georeminder authority. Each URI is matched to a code, and the table is simply the
 * URI's first path segment, so both tables share one code path per operation. Whole-table URIs
 * pass the caller's selection through, id URIs replace it with an _id match, and trackers/latest
 * returns the newest tracker row. Every insert, update and delete ends by notifying observers of
 * the URI and starting ReminderService.
 */
package com.draronia.georeminder;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

// Provider 提供地理提醒（reminders）与 trackers 数据
public final class OfflineMapAndReminderProvider extends ContentProvider {

	private SQLiteOpenHelper dbHelper;
	/**
	 * Codes 100 and 200 are whole tables, 101 and 201 a numeric row id, and 202 the latest
	 * tracker; # matches digits only, so trackers/latest never reaches 201.
	 */
	private static UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI("com.draronia.georeminder",
				"reminders", 100);
		URI_MATCHER.addURI("com.draronia.georeminder",
				"reminders" + "/#", 101);
		URI_MATCHER.addURI("com.draronia.georeminder",
				"trackers", 200);
		URI_MATCHER.addURI("com.draronia.georeminder",
				"trackers" + "/#", 201);
		URI_MATCHER.addURI("com.draronia.georeminder",
				"trackers" + "/latest", 202);
	}

	public OfflineMapAndReminderProvider() {
	}

	@Override
	public final boolean onCreate() {
		dbHelper = new ReminderDatabaseHelper(getContext());
		// Returning true reports a successful start; the helper is only constructed here.
		return true;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		
		Cursor cursor = null;
		switch (URI_MATCHER.match(uri)) {
		case 100:
		case 200:
			cursor = dbHelper.getReadableDatabase().query(getTableName(uri),
					projection, selection, selectionArgs, null, null,
					sortOrder);
			// Lets holders of this cursor hear notifyChange calls made on this URI.
			cursor.setNotificationUri(getContext().getContentResolver(),
					uri);
			break;
		case 101:
		case 201:
			// The id comes from the second path segment and replaces any selection the caller
			// passed.
			String id = getIdSegment(uri);
			cursor = dbHelper
					.getReadableDatabase()
					.query(getTableName(uri),
							projection,
							"_id=?",
							new String[] { id }, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(),
					uri);
			break;
		case 202:
			// Ignores selection and arguments, sorts by date_created descending and limits to 1,
			// so at most the newest row comes back.
			cursor = dbHelper
					.getReadableDatabase()
					.query(getTableName(uri),
							projection,
							null,
							null,
							null,
							null,
							"date_created"
									+ " DESC", "1");
			cursor.setNotificationUri(getContext().getContentResolver(),
					uri);
			break;
		default:
			throw new IllegalArgumentException(
					"Cannot query unknown URI: " + uri);
		}

		return cursor;
	}

	@Override
	public final String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case 100:
			return "vnd.android.cursor.dir/com.draronia.georeminder.reminder";
		case 101:
			return "vnd.android.cursor.item/com.draronia.georeminder.reminder";
		case 200:
			return "vnd.android.cursor.dir/com.draronia.georeminder.tracker";
		case 201:
			return "vnd.android.cursor.item/com.draronia.georeminder.tracker";
		default:
			throw new IllegalArgumentException("get Type Unknown URI: "
					+ uri);
		}
	}


	@Override
	public final Uri insert(Uri uri, ContentValues cv) {
		int uriType = URI_MATCHER.match(uri);
		switch (uriType) {
		case 100:
		case 200:
			// insertOrThrow throws on failure rather than returning -1; the new row id is
			// appended, so inserting row 7 through .../reminders returns .../reminders/7.
			long id = dbHelper.getWritableDatabase().insertOrThrow(
					getTableName(uri), null, cv);
			notifyChanged(uri, uriType);
			return ContentUris.withAppendedId(uri, id);

		default:
			throw new IllegalArgumentException(
					"Cannot insert unknown URI: " + uri);
		}
	}

	@Override
	public final int delete(Uri uri, String selection,
			String[] selectionArgs) {
		int uriType = URI_MATCHER.match(uri);
		int deleted = 0;
		switch (uriType) {
		case 100:
		case 200:
			deleted = dbHelper.getWritableDatabase().delete(
					getTableName(uri), selection, selectionArgs);
			break;
		case 101:
		case 201:
			String id = getIdSegment(uri);
			deleted = dbHelper
					.getWritableDatabase()
					.delete(getTableName(uri),
							"_id=?",
							new String[] { id });
			break;
		default:
			throw new IllegalArgumentException(
					"Cannot delete unknown URI: " + uri);
		}

		// Notifies even when no row was deleted.
		notifyChanged(uri, uriType);
		return deleted;
	}

	@Override
	public final int update(Uri uri, ContentValues cv,
			String selection, String[] selectionArgs) {
		int uriType = URI_MATCHER.match(uri);
		int updated = 0;
		switch (uriType) {
		case 100:
		case 200:
			updated = dbHelper.getWritableDatabase().update(getTableName(uri),
					cv, selection, selectionArgs);
			break;
		case 101:
		case 201:
			String id = getIdSegment(uri);
			updated = dbHelper
					.getWritableDatabase()
					.update(getTableName(uri),
							cv,
							"_id=?",
							new String[] { id });
			break;
		default:
			throw new IllegalArgumentException(
					"Cannot update unknown URI: " + uri);
		}

		notifyChanged(uri, uriType);
		return updated;
	}

	private void notifyChanged(Uri uri, int uriType) {
		getContext().getContentResolver().notifyChange(uri, null);
		getContext().startService(new Intent(getContext(), ReminderService.class));
	}

	private String getTableName(Uri uri) {
		// Used directly as the SQL table name, which works because the matcher only admits
		// reminders or trackers as the first segment.
		return uri.getPathSegments().get(0);
	}

	private String getIdSegment(Uri uri) {
		return uri.getPathSegments().get(1);
	}

}
