/*
 * Wraps the content provider tables for reminders and trackers, plus reminder settings kept in
 * UserPreferences. Queries return raw Cursors that the caller must close. Deletes and updates on
 * the reminders table are each followed by the same refresh broadcast. A reminder is matched by
 * its title plus a "lat,lon" string of integer microdegrees, and saveReminder uses that match to
 * choose between inserting a new row and updating the existing one.
 */
package com.draronia.abbus.georeminder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.types.ReminderData;
import com.draronia.georeminder.GeoReminderContract.RemindersTable;
import com.draronia.georeminder.GeoReminderContract.TrackersTable;
import com.draronia.georeminder.ReminderInfo;

public class ReminderDao {

    private Context context;

    /**
     * Preferences store taken from the application at construction; the distance, type and
     * alarm-song accessors at the end of this class read and write it.
     */
    private UserPreferences settings;

    public ReminderDao(Context context) {
        this.context = context;
        settings = AbbusApplication.getInstance().getFavoriteManager();
    }

    /**
     * Returns the latest tracker row as a Location. It returns null when there is not exactly one
     * row, or when the point fails the positive-coordinate check.
     */
    public Location loadLocation() {
        Location location = null;
        Cursor cursor = context.getContentResolver().query(
                TrackersTable.latestContentUri, null, null, null, null);
        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            String l = cursor.getString(cursor.getColumnIndexOrThrow("loc"));
            String[] loc = l.split(",");
            // stored as microdegrees
            int lat = Integer.parseInt(loc[0]);
            int lon = Integer.parseInt(loc[1]);
            // Example: "39915000,116404000" splits into 39915000 and 116404000, which become
            // 39.915 and 116.404.
            double latitude = lat / 1E6;
            double longitude = lon / 1E6;
            // Only points with both coordinates above zero are accepted; a point on or south of
            // the equator, or on or west of the prime meridian, yields null.
            if (latitude > 0 && longitude > 0) {
                location = new Location("Reminder");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
            }
        }

        // Closed on every path, including when the row count was not 1.
        if (cursor != null) {
            cursor.close();
        }
        return location;
    }

    public void deleteById(long id) {
        context.getContentResolver().delete(
                RemindersTable.contentUri,
                "_id=?",
                new String[] { String.valueOf(id) });
        // This refresh action is sent after each delete and update in this class, so screens
        // listening for it can reload.
        context.sendBroadcast(new Intent(
                "com.draronia.abbus.action.refresh.more..receiver"));
    }

    public void deleteAll() {
        // A null selection removes every reminder row.
        context.getContentResolver().delete(RemindersTable.contentUri, null,
                null);
        context.sendBroadcast(new Intent(
                "com.draronia.abbus.action.refresh.more..receiver"));
    }

    /**
     * Rewrites only the state, trigger condition and hash of the row whose _id equals info.id;
     * other columns stay as they are.
     */
    public void updateInfo(ReminderInfo info) {
        String id = String.valueOf(info.id);
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", info.state);
        // The condition is stored as text, e.g. a notifyDistance of 500 becomes "$distance<500".
        updateValues.put("cond", "$distance<"
                + info.notifyDistance);
        updateValues.put("hash", info.hash);
        context.getContentResolver().update(RemindersTable.contentUri,
                updateValues,
                "_id=?", new String[] { String.valueOf(id) });
        context.sendBroadcast(new Intent(
                "com.draronia.abbus.action.refresh.more..receiver"));
    }

    public void updateCondition(int distance) {
        ContentValues values = new ContentValues();
        values.put("cond", "$distance<" + distance);
        // The null selection applies the condition to every reminder, e.g. 300 writes
        // "$distance<300" into all rows.
        context.getContentResolver().update(RemindersTable.contentUri, values,
                null, null);
        context.sendBroadcast(new Intent(
                "com.draronia.abbus.action.refresh.more..receiver"));
    }

    /**
     * Active reminders are the rows with state 1; the caller closes the cursor.
     */
    public Cursor queryActive() {
        return context.getContentResolver()
                .query(RemindersTable.contentUri,
                        null,
                        "state=?",
                        new String[] { String.valueOf(1) },
                        null);
    }

    /**
     * Inactive reminders are the rows with state 0; the caller closes the cursor.
     */
    public Cursor queryInactive() {
        return context.getContentResolver()
                .query(RemindersTable.contentUri,
                        null,
                        "state=?",
                        new String[] { String.valueOf(0) },
                        null);
    }

    public Cursor queryAll() {
        Cursor cursor = context.getContentResolver().query(
                RemindersTable.contentUri, null, null, null, null);
        return cursor;
    }

    /**
     * Keeps rows whose state is 0, 1, 2 or 3, newest date_created first; rows with any other state
     * are left out.
     */
    public Cursor queryRecent() {
        Cursor cursor = context.getContentResolver()
                .query(RemindersTable.contentUri, null,
                        "state=? OR state=? OR state=? OR state=?",
                        new String[] { String.valueOf(1),
                                       String.valueOf(2),
                                       String.valueOf(0),
                                       String.valueOf(3) },
                "date_created desc");
        return cursor;
    }

    /**
     * Matches the exact title and the "latE6,lonE6" text, built the same way saveReminder writes
     * loc, so the two must agree for a stored reminder to be found.
     */
    public Cursor queryByData(ReminderData rd) {
        Cursor cursor = context.getContentResolver()
                .query(RemindersTable.contentUri, 
                        null,
                        "title=? AND loc=?",
                        new String[] {
                                rd.getTitle(),
                                rd.getLatitudeE6() + ","
                                        + rd.getLongitudeE6() }, null);
        return cursor;
    }

    /**
     * Counts only active rows (state 1), unlike existsByHashAndType, which ignores state.
     */
    public Cursor queryByHashAndType(String hash, int type) {
        Cursor cursor = context.getContentResolver().query(
                RemindersTable.contentUri,
                null,
                "hash=? AND type=? AND state=?",
                new String[] { hash, type + "", "1" }, null);
        return cursor;
    }

    /**
     * Inserts a new row when no reminder has this title and location. Otherwise it updates the
     * existing row's state, distance and possibly hash through updateInfo.
     */
    public void saveReminder(ReminderData rd) {
        if (!exists(rd)) {
            ContentValues values = new ContentValues();
            values.put("title", rd.getTitle());
            values.put("desc", rd.getNote());
            // The column mapping is fixed here and mirrored in the update branch below:
            // getRepeatDays fills state, and getRingtoneType supplies the distance written into
            // cond.
            values.put("state", rd.getRepeatDays());
            values.put("stations", rd.getLegacyLabel());
            values.put("loc",
                    rd.getLatitudeE6() + ","
                            + rd.getLongitudeE6());
            values.put("cond", "$distance<"
                    + rd.getRingtoneType());
            values.put("distance_reminder", rd.getRepeatType());
            values.put("date_created", rd.getStartTime());
            values.put("data_reminder", rd.getEndTime());

            values.put("type", rd.getStationType());
            values.put("hash", rd.getStationKey());
            values.put("transfer_index", rd.getLegacyMode());
            values.put("station_type", rd.getLegacyMode2());

            context.getContentResolver()
                    .insert(RemindersTable.contentUri, values);
        } else {
            // This runs the same title-and-loc query that exists() just matched, so a row is
            // normally found.
            ReminderInfo reminderInfo = findReminderInfo(rd);
            reminderInfo.state = rd.getRepeatDays();
            reminderInfo.notifyDistance = rd.getRingtoneType();
            // The hash is replaced only when the new key and the stored key are both non-empty and
            // differ. An empty incoming key never clears a stored hash, and an empty stored hash
            // is never filled.
            if (!TextUtils.isEmpty(rd.getStationKey())
                    && !TextUtils.isEmpty(reminderInfo.hash)
                    && !rd.getStationKey().equals(reminderInfo.hash)) {
                reminderInfo.hash = rd.getStationKey();
            }
            updateInfo(reminderInfo);
        }

    }

    /**
     * Returns the first matching row as a ReminderInfo, or null when nothing matches.
     */
    private ReminderInfo findReminderInfo(ReminderData rd) {
        ReminderInfo result = null;
        Cursor cursor = context.getContentResolver()
                .query(RemindersTable.contentUri,
                        null,
                        "title=? AND loc=?",
                        new String[] {
                                rd.getTitle(),
                                rd.getLatitudeE6() + ","
                                        + rd.getLongitudeE6() }, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = ReminderInfo.fromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * True when queryByData finds at least one row; a null cursor counts as not found.
     */
    private boolean exists(ReminderData rd) {
        boolean result = false;
        Cursor cursor = queryByData(rd);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks hash and type in rows of any state and returns true on one or more matches.
     */
    public boolean existsByHashAndType(String hash, int type) {
        boolean result = false;
        Cursor cursor = context.getContentResolver().query(
                RemindersTable.contentUri,
                null,
                "hash=? AND type=?",
                new String[] { hash, type + "" }, null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The distance, type and alarm-song settings are kept in preferences, not in the reminders
     * table.
     */
    protected void setDistanceIndex(int distanceIndex) {
        settings.setReminderDistanceIndex(distanceIndex);
    }
    
    protected int getDistanceIndex() {
        return settings.getReminderDistanceIndex();
    }

    public void setReminderType(int index) {
        settings.setReminderTypeIndex(index);
    }

    public int getReminderType() {
        return settings.getReminderTypeIndex();
    }

    public void setAlarmUri(Uri uri) {
        settings.setReminderSong(uri);
    }
}
