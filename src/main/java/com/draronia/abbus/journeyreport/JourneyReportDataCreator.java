/*
 * Parcelable creator that rebuilds a JourneyReportData through its Parcel constructor and
 * allocates data arrays; the raw interface methods delegate to typed helpers that return the
 * concrete types.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

class JourneyReportDataCreator implements Parcelable.Creator {
    JourneyReportDataCreator() {
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readData(in);
    }

    public JourneyReportData readData(Parcel in) {
        return new JourneyReportData(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createDataArray(size);
    }

    public JourneyReportData[] createDataArray(int size) {
        return new JourneyReportData[size];
    }
}
