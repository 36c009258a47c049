/*
 * Handles location fixes for ReminderService and decides which active reminders have been reached.
 * A valid fix is stored as the service's last location and passed to handleLocation for tracker
 * bookkeeping. It is then compared with every loaded reminder's coordinates, and each reminder
 * closer than its notify distance is completed. After any completion the reminder list is
 * reloaded. All of this runs while holding the service's monitor, the same lock that
 * refreshReminders takes.
 */
package com.draronia.georeminder;

import android.location.Location;
import android.util.Log;

import com.draronia.abbus.types.Address;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.location.LocationInfo;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.DateUtil;

import java.util.Iterator;

/**
 * 到站提醒的定位监听对象，在定位成功后判断是否已经到达目的站点。
 *
 */
class ReminderLocationListener implements LocationCallback
{
    final ReminderService service;
    
    
    ReminderLocationListener(ReminderService service)
    {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location, LocationInfo locationInfo)
    {
        // Holding this lock keeps refreshReminders from clearing the reminders map while it is
        // being iterated here.
        synchronized (service)
        {
            if (!AppUtils.isValidLocation(location)) 
            {
                return;
            }
            
            Log.d("Reminder", "到站提醒接收到新的定位:" + location.getLatitude() + "," + location.getLongitude() + "," + DateUtil.currentTime());
            
            service.lastLocation = location;
            // Replaces the provider's fix time with the wall-clock time of receipt.
            service.lastLocation.setTime(System.currentTimeMillis());
            service.handleLocation(service.lastLocation);
            
            ReminderInfo reminder;
            float distance[];
            boolean findStation = false;
            Iterator<ReminderInfo> iterator = service.reminders.values().iterator();
            while (iterator.hasNext())
            {
                reminder = iterator.next();
                distance = new float[1];
                // Reminder coordinates are stored in microdegrees: latE6 39908000 becomes 39.908
                // degrees, and distanceBetween writes the distance in meters into distance[0].
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        (double)reminder.latE6 / 1000000D, (double)reminder.lngE6 / 1000000D, distance);
                
                float reminderDistance = Math.abs(distance[0]);
                // Truncated to whole meters and kept on the reminder, so completeReminder can
                // store it as distance_reminder.
                reminder.reminderDistance = (int)reminderDistance;
                // The test is strictly less than, so a reminder exactly notifyDistance meters away
                // is not yet reached.
                if (reminderDistance < reminder.notifyDistance) 
                {
                    findStation = true;
                    reminder.reminderTime = System.currentTimeMillis();
                    service.completeReminder(reminder);
                    // Pauses 3 seconds on this thread, still holding the service lock, once for
                    // each reached reminder.
                    pauseBeforeRetry();
                }
            }
            
            if (findStation)
            {
                // Reloading drops the reminders just moved to state 2 and restarts locating, or
                // stops the service if no active reminder remains.
                service.refreshReminders();
            }
        }
    }

    @Override
    public void onAddressResolved(Location location, Address address)
    {
    }
    
    @Override
    public void onLocationFailed()
    {
    }
    
    /**
     * An interrupt cuts the pause short; the stack trace is printed and processing goes on.
     */
    private void pauseBeforeRetry()
    {
        try
        {
            Thread.sleep(3000L);
        }
        catch (InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }
}
