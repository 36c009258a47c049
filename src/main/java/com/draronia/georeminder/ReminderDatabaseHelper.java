/*
 * Creates the version 4 SQLite schema for the reminders and trackers tables. onCreate and
 * onUpgrade both run the same numbered steps, from 1 up to the new version. Step 1 builds the
 * reminders table, step 2 builds the trackers table, and any later step does nothing. Each table
 * step drops its table first, so every upgrade rebuilds both tables empty and loses the stored
 * rows.
 */
package com.draronia.georeminder;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.draronia.abbus.ui.EventLogger;

class ReminderDatabaseHelper extends SQLiteOpenHelper
{
    public ReminderDatabaseHelper(Context context)
    {
        // Version 4 is also the newVersion that onCreate passes on, so raising it makes onUpgrade
        // replay every step.
        super(context, "georeminder.db", null, 4);
    }
    
    public void onCreate(SQLiteDatabase db)
    {
        EventLogger.logDebugEvent("ReminderDatabaseHelper", "onCreate");
        // Hands off to onUpgrade with oldVersion 0, but that method never reads oldVersion.
        onUpgrade(db, 0, 4);
    }
    
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        EventLogger.logDebugEvent("ReminderDatabaseHelper", "onUpgrade");
        EventLogger.logDebugEvent("ReminderDatabaseHelper", (new StringBuilder("oldVersion = ")).append(oldVersion).toString());
        EventLogger.logDebugEvent("ReminderDatabaseHelper", (new StringBuilder("newVersion = ")).append(newVersion).toString());
        // Always starts at 1: an upgrade from 3 to 4 still runs steps 1 to 4, which drops and
        // recreates both tables.
        int version = 1;
        while (version <= newVersion) 
        {
            upgradeStep(db, version);
            version++;
        }
    }
    
    /**
     * Steps 3 and 4 match no branch and leave the schema unchanged.
     */
    private void upgradeStep(SQLiteDatabase db, int step)
    {
        if (step == 1) 
        {
            createRemindersTable(db);
        }
        else if (step == 2) 
        {
            createTrackersTable(db);
        }
    }
    
    private void createRemindersTable(SQLiteDatabase db)
    {
        try 
        {
            // Dropping first lets the step run again, at the cost of every existing reminder row.
            db.execSQL((new StringBuilder("DROP TABLE IF EXISTS ")).append("reminders").toString());
            
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append("reminders").append("(");
            
            // ReminderService loads rows whose state is 1, writes 2 when a reminder is reached and
            // 3 when it fails; loc and cond are required text.
            sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("title").append(" TEXT NOT NULL, ")
                .append("desc").append(" TEXT, ")
                .append("stations").append(" TEXT, ")
                .append("state").append(" INTEGER NOT NULL, ")
                .append("loc").append(" TEXT NOT NULL, ")
                .append("cond").append(" TEXT NOT NULL, ")
                .append("date_created").append(" INTEGER NOT NULL, ")
                .append("data_reminder").append(" INTEGER, ")        // 到站的提醒时间，在到站后进行更新。
                .append("distance_reminder").append(" INTEGER, ")    // 距离站的距离。
                .append("type").append(" INTEGER NOT NULL, ")   
                .append("transfer_index").append(" INTEGER, ")
                .append("station_type").append(" INTEGER NOT NULL, ")// 站点类型
                .append("hash").append(" TEXT ");
            sql.append(");");
            
            db.execSQL(sql.toString());
        }
        catch (SQLException exception) 
        {
            Log.e("Reminder", "cannot create reminders table");
            // Rethrows after logging, so the failure reaches whoever is opening the database.
            throw exception;
        }
    }
    
    private void createTrackersTable(SQLiteDatabase db)
    {
        try 
        {
            db.execSQL((new StringBuilder("DROP TABLE IF EXISTS ")).append("trackers").toString());
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append("trackers").append("(");
            // loc holds "latE6,lngE6" text, which ReminderService.saveTracker writes and
            // loadLastLocation parses.
            sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("loc").append(" TEXT NOT NULL, ")
                .append("date_created").append(" INTEGER NOT NULL");
            sql.append(");");
            db.execSQL(sql.toString());
        } 
        catch (SQLException exception) 
        {
            Log.e("Reminder", "cannot create trackers table");
            throw exception;
        }
    }
}
