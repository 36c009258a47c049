/*
 * Parcelable.Creator that rebuilds a JourneyReportShareResult through its Parcel constructor and
 * allocates arrays of the requested size.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

class JourneyReportShareResultCreator implements Parcelable.Creator<JourneyReportShareResult> {

    @Override
    public JourneyReportShareResult createFromParcel(Parcel source) {
        return new JourneyReportShareResult(source);
    }

    @Override
    public JourneyReportShareResult[] newArray(int size) {
        return new JourneyReportShareResult[size];
    }
}
