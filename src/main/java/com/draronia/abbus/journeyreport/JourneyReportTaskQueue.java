/*
 * Keeps the real-time data tasks started for the journey report. addTask drops any earlier task
 * with the same line id and station name, then stores and executes the new one.
 */
package com.draronia.abbus.journeyreport;

import java.util.ArrayList;
import java.util.List;

public class JourneyReportTaskQueue {

    private List<RealTimeDataTask> tasks = new ArrayList<RealTimeDataTask>();

    public void addTask(RealTimeDataTask task) {
        // Iterating backwards keeps the remaining indexes valid while entries are removed.
        for (int i = tasks.size(); i > 0; i--) {
            RealTimeDataTask rt = tasks.get(i - 1);
            if (task.getRequest().lineId == rt.getRequest().lineId
                    && task.getRequest().stationName.equals(rt.getRequest().stationName)) {
                tasks.remove(i - 1);
            }
        }
        tasks.add(task);
        task.execute(new Void[0]);
    }

    public void cancelTasksForLine(int lineId) {
        // Removes every task whose line id differs from lineId, leaving only the tasks of that
        // line; removal only drops the list entry.
        for (int i = tasks.size(); i > 0; i--) {
            RealTimeDataTask rt = tasks.get(i - 1);
            if (lineId != rt.getRequest().lineId) {
                tasks.remove(i - 1);
            }
        }
    }
}
