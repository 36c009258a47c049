/*
 * Runs in the background and checks active reminders against the device position. refreshReminders
 * loads the state 1 reminders from the provider and broadcasts a start message naming up to three
 * titles. It then starts two handler loops: PeriodicLocateTask asks for a fix every 15 seconds,
 * and MonitorTask checks every 75 seconds whether any fix was accepted in the last 30 minutes.
 * Fixes arrive through ReminderLocationListener, which saves trackers and completes reached
 * reminders; a stale location fails them instead. A partial wake lock is held from onCreate to
 * onDestroy.
 */
package com.draronia.georeminder;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.draronia.abbus.journeyreport.JourneyClock;
import com.draronia.common.location.DatabaseHelper;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.util.AppUtils;
import com.draronia.georeminder.GeoReminderContract.RemindersTable;
import com.draronia.georeminder.GeoReminderContract.TrackersTable;

import java.util.HashMap;
import java.util.Map;

public class ReminderService extends GeoService
{
    /**
     * Wall-clock time of the last fix that handleLocation accepted, or the start time;
     * isLocationStale measures from this value.
     */
    private long lastUpdateTime;
    /**
     * Active reminders keyed by id, rebuilt by refreshReminders and read by the listener under the
     * service lock.
     */
    Map<Long, ReminderInfo> reminders;
    DatabaseHelper locationClient;
    Location lastLocation;
    LocationCallback locationListener;
    Runnable locateRunnable;
    Runnable monitorRunnable;
    /**
     * Reassigned in onCreate; every post and removal goes through this field, so both use the
     * current handler.
     */
    Handler handler;
    private long startTime; // 启动时间.
    JourneyClock journeyReport = JourneyClock.getInstance();
    private PowerManager.WakeLock wakeLock = null; // 保持运行的WakeLock对象.
    
    /**
     * Links each helper object back to this service; locationClient only exists after onCreate,
     * and refreshReminders needs it.
     */
    public ReminderService()
    {
        super();
        locationListener = new ReminderLocationListener(this);
        locateRunnable = new PeriodicLocateTask(this);
        monitorRunnable = new MonitorTask(this);
        reminders = new HashMap<Long, ReminderInfo>();
        handler = new Handler();
    }
    
    
    public void onCreate()
    {
        super.onCreate();
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Reminder");
        // Acquired with no timeout and released only in onDestroy, so the CPU stays awake for as
        // long as the service exists.
        wakeLock.acquire();
        locationClient = new DatabaseHelper(this);
        handler = new Handler();
        // Tracker history starts empty on each creation, so the first fix normally finds no
        // earlier tracker and is accepted.
        clearTrackers();
        
        startTime = System.currentTimeMillis();
        // Counting staleness from startup allows 30 minutes before any fix must be accepted.
        lastUpdateTime = startTime;
        journeyReport.reset();
    }
    
    public void onStart(Intent intent, int startId)
    {
        refreshReminders();
    }
    
    /* 这里返回START_STICKY是告诉OS，
    如果Service进程被kill掉，保留Service的状态为开始状态，
    但不保留递送的intent对象。随后系统会尝
    试重新创建Service，由于服务状态为开始状态，
    所以创建服务后一定会调用onStartCommand(Intent,int,int)方法。
    如果在此期间没有任何启动命令被传递到Service，那么参数Intent将为null。
    */
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        // Every start command reloads reminders, including a sticky restart with a null intent;
        // the intent itself is not read.
        refreshReminders();
        return START_STICKY;
    }
    
    
    public void onDestroy()
    {
        // Stops the monitor loop, the locate loop and the location client, then broadcasts
        // END_MONITORING.
        handler.removeCallbacks(monitorRunnable);
        stopLocate();
        stopMonitoring();
        
        if (wakeLock != null) 
        {
            wakeLock.release();
            wakeLock = null;
        }
        super.onDestroy();
    }
    
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    /**
     * Synchronized on the service, the same lock the listener holds, so the map is never cleared
     * while it is being iterated.
     */
    final synchronized void refreshReminders()
    {
        stopLocate(); // 停止定位。
        reminders.clear();
        // completeReminder sets rows to 2 and failReminders sets them to 3, so both kinds drop out
        // on the next refresh.
        Cursor cursor = getContentResolver().query(RemindersTable.contentUri, null, "state=?", new String[] { String.valueOf(1) }, null);
        if (cursor != null && cursor.getCount() != 0)
        {
            StringBuilder builder = new StringBuilder();
            cursor.moveToFirst();
            
            while (!cursor.isAfterLast()) 
            {
                ReminderInfo info = ReminderInfo.fromCursor(cursor);
                reminders.put(Long.valueOf(info.id), info);
                // Builds the summary from cursor positions: titles A, B, C, D, E give "A, B, C..."
                // and positions after 3 add nothing.
                if (cursor.getPosition() == 0) 
                {
                    builder.append(info.title);
                }
                else if (cursor.getPosition() == 1 || cursor.getPosition() == 2) 
                {
                    builder.append((new StringBuilder(", ")).append(info.title).toString());
                }
                else if (cursor.getPosition() == 3) 
                {
                    builder.append("...");
                }
                cursor.moveToNext();
            }
            cursor.close();
            startMonitoring(builder.toString());
            // Removing before posting keeps a single monitor loop, and the 75-second wait restarts
            // on each refresh.
            handler.removeCallbacks(monitorRunnable);
            handler.postDelayed(monitorRunnable, 75000L);
            
            Log.d("Reminder", "发送定位请求");
            
            // 每隔一段时间发送一次定位请求。
            schedulePeriodicLocate();
            return;
        }
        else
        {
            // With no active reminder the service stops itself, and the cursor is still closed.
            stopSelf();
            if (cursor != null)
            {
                cursor.close();
            }
            return;
        }
    }
    
    /**
     * 当到站提醒产生结果的时候，向系统广播消息，完成此次到站提醒。
     */
    void completeReminder(ReminderInfo reminder)
    {
        // Writes state 2, the time reached and the truncated distance for this row, then
        // broadcasts COMPLETE with the Parcelable reminder attached.
        ContentValues reminderValues = new ContentValues();
        reminderValues.put("state", Integer.valueOf(2));
        reminderValues.put("data_reminder", Long.valueOf(reminder.reminderTime));
        reminderValues.put("distance_reminder", Integer.valueOf(reminder.reminderDistance));
        getContentResolver().update(RemindersTable.contentUri, reminderValues, "_id=?", new String[] { String.valueOf(reminder.id) });
        Intent intent = new Intent("com.draronia.georeminder.COMPLETE");
        intent.putExtra("com.draronia.georeminder.REMINDER", reminder);
        sendBroadcast(intent);
    }
    
    /**
     * 当不能获取位置信息的时候，终止到站监控。
     */
    final void failReminders()
    {
        // Fails every state 1 row in one update and broadcasts FAIL without naming a reminder.
        // MonitorTask calls this on each check that finds the location stale.
        ContentValues values = new ContentValues();
        values.put("state", Integer.valueOf(3));
        getContentResolver().update(RemindersTable.contentUri, values, "state=?", new String[] { String.valueOf(1) });
        sendBroadcast(new Intent("com.draronia.georeminder.FAIL"));
    }

    
    /**
     * 开启到站监控。
     */
    private void startMonitoring(String station)
    {
        Intent intent = new Intent("com.draronia.georeminder.START_MONITORING");
        // The extra carries the title summary built in refreshReminders.
        intent.putExtra("com.draronia.georeminder.REMINDER_LOCATIONS", station);
        sendBroadcast(intent);
    }
    
    /**
     * 广播结束到站监控的消息。
     */
    private void stopMonitoring()
    {
        Intent intent = new Intent("com.draronia.georeminder.END_MONITORING");
        sendBroadcast(intent);
    }
    
    private void schedulePeriodicLocate()
    {
        // Removing first prevents a second chain of PeriodicLocateTask from running.
        handler.removeCallbacks(locateRunnable);
        // 马上发出第一个定位的请求。
        handler.post(locateRunnable);
    }
    
    private void stopLocate()
    {
        // Cancels the current request and the next scheduled one; called before every reload and
        // in onDestroy.
        locationClient.stopLocation();
        handler.removeCallbacks(locateRunnable);
    }
    
    final boolean isLocationStale()
    {
        long currentTime = System.currentTimeMillis();
        // The time is measured from the last accepted fix, not the last received one: fixes within
        // 100 of the saved tracker don't reset it, so a device that stays still goes stale after
        // 30 minutes.
        long distanceTime = currentTime - lastUpdateTime;
        ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // 距离上次记录位置的时间超过1800000毫秒时，认为定位已过期。
        return distanceTime > 1800000L;
    }
    
    /**
     * 根据发来的定位信息，找出正确的定位值(与上一值的差距大于设定值)。
     */
    boolean handleLocation(Location location) 
    {
        // Accepts the fix when there is no tracker, or when AppUtils.haversineDistance puts it at
        // least 100 from the latest one. It then updates lastUpdateTime, saves a tracker and
        // returns true. The listener ignores the result.
        if (location != null) 
        {
            Location lastLocation = loadLastLocation();
            if(lastLocation != null)
            {
                // Computed only for the log; the test below computes it again.
                double dis = AppUtils.haversineDistance(location.getLongitude(), location.getLatitude(), lastLocation.getLongitude(), lastLocation.getLatitude());
                Log.d("Reminder", "距离上一次的距离：" + dis);
                Log.d("Reminder", location.getLongitude() + "," + location.getLatitude() + "," +
                        lastLocation.getLongitude() + "," + lastLocation.getLatitude());
            }
            
            if (lastLocation == null || AppUtils.haversineDistance(location.getLongitude(), location.getLatitude(), lastLocation.getLongitude(), lastLocation.getLatitude()) >= 100.0) 
            {
                lastUpdateTime = System.currentTimeMillis();
                saveTracker(location);
                return true;
            }
        }
        return false;
    }
    
    /**
     * 加载保存的上一次的定位值，如果不存在，则反回NULL。
     */
    private Location loadLastLocation()
    {
        // Exactly one row is expected; any other count, zero included, gives null.
        Cursor cursor = getContentResolver().query(TrackersTable.latestContentUri, null, null, null, null);
        Location location = null;
        if (cursor != null && cursor.getCount() == 1)
        {
            cursor.moveToFirst();
            int latE6;
            int lngE6;
            String coordinate = cursor.getString(cursor.getColumnIndexOrThrow("loc"));
            // loc text such as "39908000,116397000" becomes latitude 39.908 and longitude 116.397.
            String coordinates[] = coordinate.split(",");
            
            latE6 = Integer.parseInt(coordinates[0]);
            lngE6 = Integer.parseInt(coordinates[1]);
            location = new Location("Reminder");
            location.setLatitude((double)latE6 / 1000000D);
            location.setLongitude((double)lngE6 / 1000000D);
        }
        
        if (cursor != null) 
        {
            cursor.close();
        }
        return location;
    }
    
    /**
     * 清空有关Tracers的所有记录。
     */
    private void clearTrackers()
    {
        // Deletes every tracker row; this runs once per onCreate.
        getContentResolver().delete(TrackersTable.contentUri, null, null);
    }
    
    private void saveTracker(Location location)
    {
        // Rows are read oldest first, so the first row is the one overwritten when the table is
        // full.
        Cursor cursor = getContentResolver().query(TrackersTable.contentUri, null, null, null, "date_created ASC");
        ContentValues trackerValues = new ContentValues();
        trackerValues.put("date_created", Long.valueOf(System.currentTimeMillis()));
        // Stores truncated microdegrees: 39.9081234 becomes 39908123, the format loadLastLocation
        // parses.
        trackerValues.put("loc", (new StringBuilder()).append((int)(location.getLatitude() * 1.0E6D)).append(",").append((int)(location.getLongitude() * 1.0E6D)).toString());
        // With 20 rows the fix is inserted, making 21; with 21 rows the oldest is overwritten, so
        // the table stays at 21.
        boolean deleteTrackers = cursor != null && cursor.getCount() > 20;
        if (deleteTrackers)
        {
            cursor.moveToFirst();
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            // The overwrite also sets date_created to now, so this row becomes the newest and the
            // next overwrite takes the next oldest.
            getContentResolver().update(ContentUris.withAppendedId(TrackersTable.contentUri, id), trackerValues, null, null);
        }
        else
        {
            getContentResolver().insert(TrackersTable.contentUri, trackerValues);
        }
        
        if (cursor != null) 
        {
            cursor.close();
        }
    }
}
