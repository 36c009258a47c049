/*
 * Self-reposting timer task for the journey report activity: every SHORT_DELAY_MS it refreshes the
 * views, and once LONG_DELAY_MS has passed since the stored report time it scrolls the current
 * station into view.
 */
package com.draronia.abbus.journeyreport;

import com.draronia.abbus.ui.UiHelper;

class AutoScrollRunnable implements Runnable {
    final JourneyReportActivity activity;

    AutoScrollRunnable(JourneyReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() - activity.getReportTime() >= JourneyReportActivity.LONG_DELAY_MS) {
            int gap = activity.scrollView.getScrollY();
            int height = activity.scrollView.getHeight();
            int itemHeight = UiHelper.dpToPx(activity.activity, 100);
            int currentIndex = activity.findCurrentStationIndex();
            // Rows are taken as 100dp tall; a row within the first screenful scrolls back to the
            // top, otherwise it is centered, e.g. height 1000, row 300, index 5, scrollY 200 gives
            // a scroll of 800.
            if (currentIndex < height / itemHeight) {
                activity.scrollView.scrollBy(0, -gap);
            } else {
                int scrollY = -gap + itemHeight * currentIndex - height / 2;
                activity.scrollView.scrollBy(0, scrollY);
            }

            // Resetting the time makes the next auto scroll wait another LONG_DELAY_MS.
            activity.setReportTime(System.currentTimeMillis());
        }

        activity.updateViews();

        activity.handler.postDelayed(this, JourneyReportActivity.SHORT_DELAY_MS);
    }
}
