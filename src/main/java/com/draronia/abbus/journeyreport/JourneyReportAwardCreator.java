/*
 * Parcelable creator that rebuilds a JourneyReportAward through its Parcel constructor and
 * allocates award arrays; the raw interface methods delegate to typed helpers that return the
 * concrete types.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

class JourneyReportAwardCreator implements Parcelable.Creator {
    JourneyReportAwardCreator() {
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readAward(in);
    }

    public JourneyReportAward readAward(Parcel in) {
        return new JourneyReportAward(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createAwardArray(size);
    }

    public JourneyReportAward[] createAwardArray(int size) {
        return new JourneyReportAward[size];
    }
}
