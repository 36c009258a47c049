/*
 * Places the current moment in a phase of the green-trip campaign, using four timestamps kept in
 * SharedPreferences. Each check reads the wall clock, then re-reads and re-parses the stored
 * strings through DateUtil, so changed preferences take effect on the next call. The phases run
 * from warm-up start to activity start, then to pre-end, then to end. The period checks use
 * half-open ranges: the start is included and the end is not.
 */
package com.draronia.abbus.greentrip;

import android.content.SharedPreferences;

import com.draronia.common.util.DateUtil;

public class GreenTripSchedule {

    SharedPreferences preferences;

    public GreenTripSchedule(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isBeforeWarmUp() {
        return System.currentTimeMillis() < getWarmUpStartTime();
    }

    /**
     * The comparison is strict, so at exactly the start millisecond this returns false while
     * isActivePeriod already returns true.
     */
    public boolean isActivityStarted() {
        return System.currentTimeMillis() > getActivityStartTime();
    }

    public boolean isWarmUpPeriod() {
        return getWarmUpStartTime() <= System.currentTimeMillis()
                && System.currentTimeMillis() < getActivityStartTime();
    }

    public boolean isActivePeriod() {
        return getActivityStartTime() <= System.currentTimeMillis()
                && System.currentTimeMillis() < getPreEndTime();
    }

    public boolean isPreEndPeriod() {
        return getPreEndTime() <= System.currentTimeMillis()
                && System.currentTimeMillis() < getEndTime();
    }

    public boolean isEnded() {
        return System.currentTimeMillis() > getEndTime();
    }

    /**
     * When the key is absent, the built-in default string is parsed instead.
     */
    private long getWarmUpStartTime() {
        return DateUtil.parseDateTime(preferences.getString(
                "green_trip_warm_up_start", "2014-06-03 00:00:00"));
    }

    private long getActivityStartTime() {
        return DateUtil.parseDateTime(preferences.getString(
                "green_trip_activit_start", "2014-06-06 00:00:00"));
    }

    private long getPreEndTime() {
        return DateUtil.parseDateTime(preferences.getString(
                "green_trip_pre_end", "2014-09-06 00:00:00"));
    }

    private long getEndTime() {
        return DateUtil.parseDateTime(preferences.getString(
                "green_trip_end", "2014-09-21 00:00:00"));
    }

}
