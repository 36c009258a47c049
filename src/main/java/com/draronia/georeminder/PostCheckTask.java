/*
 * Posted by MonitorTask when no fix was accepted in time, it marks the active reminders failed.
 */
package com.draronia.georeminder;

/**
 * 用来标记，并没有成功定位，任务失败。
 *
 */
class PostCheckTask implements Runnable
{
    final MonitorTask monitorTask;
    
    PostCheckTask(MonitorTask monitorTask)
    {
        this.monitorTask = monitorTask;
    }
    
    public void run()
    {
        monitorTask.service.failReminders();
    }
}
