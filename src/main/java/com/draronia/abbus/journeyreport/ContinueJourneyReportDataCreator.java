/*
 * Parcelable creator for ContinueJourneyReportData: each interface method forwards to a public
 * helper, which either builds one object from the Parcel or allocates an empty typed array.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

class ContinueJourneyReportDataCreator implements Parcelable.Creator {
    @Override
    public ContinueJourneyReportData createFromParcel(Parcel parcel) {
        return this.createData(parcel);
    }

    @Override
    public ContinueJourneyReportData[] newArray(int arrayLength) {
        return this.createDataArray(arrayLength);
    }

    public ContinueJourneyReportData createData(Parcel parcel) {
        return new ContinueJourneyReportData(parcel);
    }

    public ContinueJourneyReportData[] createDataArray(int arrayLength) {
        // Elements of the new array start as null, for the caller to fill.
        return new ContinueJourneyReportData[arrayLength];
    }
}
