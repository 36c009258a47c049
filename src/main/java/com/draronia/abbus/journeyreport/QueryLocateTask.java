/*
 * Runnable for JourneyReportService that pushes the last known location and then schedules
 * service.reportRunnable on the service handler after JourneyReportUtil.getDistance()
 * milliseconds.
 */
package com.draronia.abbus.journeyreport;

import com.draronia.abbus.log.TraceLogger;

class QueryLocateTask implements Runnable {
    final JourneyReportService service;

    QueryLocateTask(JourneyReportService service) {
        this.service = service;
    }

    @Override
    public void run() {

        TraceLogger.writeTrace("执行请求QueryLocatePosTask");

        service.pushLastLocation();
        service.handler.postDelayed(service.reportRunnable, JourneyReportUtil.getDistance());
    }
}
