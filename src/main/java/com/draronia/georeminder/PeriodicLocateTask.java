/*
 * Restarts the location request every 15 seconds with the service's listener, then reposts the
 * service's locateRunnable on its handler.
 */
package com.draronia.georeminder;

import android.util.Log;

// 周期性的定位任务。
class PeriodicLocateTask implements Runnable
{
    final ReminderService service;
    
    PeriodicLocateTask(ReminderService service)
    {
        this.service = service;
    }
    
    public void run()
    {
        Log.d("Reminder", "开始周期定位");
        
        // 先停止之前的定位，再重新开始定位。
        service.locationClient.stopLocation();
        service.locationClient.requestLocation(service.locationListener);
        // Reposting stops once stopLocate removes locateRunnable from the handler.
        service.handler.postDelayed(service.locateRunnable, 15000L);
    }
}
