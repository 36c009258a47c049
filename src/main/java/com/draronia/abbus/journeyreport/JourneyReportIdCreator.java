/*
 * Parcelable.Creator that rebuilds a JourneyReportId through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

class JourneyReportIdCreator implements Parcelable.Creator<JourneyReportId> {

    @Override
    public JourneyReportId createFromParcel(Parcel source) {
        return new JourneyReportId(source);
    }

    @Override
    public JourneyReportId[] newArray(int size) {
        return new JourneyReportId[size];
    }
}
