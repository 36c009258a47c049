/*
 * Parcelable.Creator that rebuilds a JourneyReportResult through its Parcel constructor and
 * allocates arrays of the requested size.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

class JourneyReportResultCreator implements Parcelable.Creator<JourneyReportResult> {

    @Override
    public JourneyReportResult createFromParcel(Parcel source) {
        return new JourneyReportResult(source);
    }

    @Override
    public JourneyReportResult[] newArray(int size) {
        return new JourneyReportResult[size];
    }

}
