/*
 * Declares the content URIs used to reach the reminder provider: a base URI, a reminders URI and a
 * trackers URI under it, and a "latest" URI under the trackers one.
 */
package com.draronia.georeminder;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GeoReminderContract
{
    interface ReminderColumns extends BaseColumns
    {
    }
    public static final class RemindersTable implements ReminderColumns
    {
        public static final Uri contentUri = Uri.withAppendedPath(GeoReminderContract.contentUri, "reminders");
    }
    public static final class TrackersTable implements ReminderColumns
    {
        public static final Uri contentUri = Uri.withAppendedPath(GeoReminderContract.contentUri, "trackers");
        /**
         * Built from TrackersTable.contentUri, so it resolves to the trackers path plus "latest".
         */
        public static final Uri latestContentUri = Uri.withAppendedPath(TrackersTable.contentUri, "latest");
    }
    public static final Uri contentUri = Uri.parse("content://com.draronia.georeminder");
}
