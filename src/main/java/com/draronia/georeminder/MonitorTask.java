/*
 * Repeats every 75 seconds on the service handler: when the service reports its location stale, it
 * posts a PostCheckTask that fails the reminders.
 */
package com.draronia.georeminder;

// 超时监控任务。
class MonitorTask implements Runnable
{
    final ReminderService service;
    
    MonitorTask(ReminderService service)
    {
        this.service = service;
    }
    
    // 每隔75秒，检测距离上次记录位置是否已超过30分钟。
    public void run()
    {
        if (service.isLocationStale()) 
        {
            service.handler.post(new PostCheckTask(this));
        }
        // Reschedules whether or not the check fired, so the loop lasts until the service removes
        // monitorRunnable.
        service.handler.postDelayed(service.monitorRunnable, 75000L);
    }
}
