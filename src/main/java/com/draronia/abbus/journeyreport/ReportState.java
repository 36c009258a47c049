package com.draronia.abbus.journeyreport;

import android.location.Location;

/**
 * One state of a reported journey. ReportContext hands each fix to the current state, which
 * fills the journey data, broadcasts it and decides the next state.
 */
public abstract class ReportState {

    public abstract void onLocation(Location loc, ReportContext context);

    public abstract void onEnter(ReportContext context, Location loc);

    public abstract void onExit(ReportContext context, Location loc);

    /**
     * Runs first in each state's update: the fix becomes the context's last location.
     */
    public void onUpdate(ReportContext context, Location loc) {
        if (loc != null) {
            context.setLastLocation(loc);
        }
    }

    /**
     * Stored by ReportStatePrefs and matched by this text on restore.
     */
    public abstract String getStateName();
}
