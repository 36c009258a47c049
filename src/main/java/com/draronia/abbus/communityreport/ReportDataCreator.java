/*
 * Parcelable creator for ReportData: the untyped interface methods forward to typed helpers that
 * build a report from a Parcel or allocate an empty typed array.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;

class ReportDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel par) {
        return readReportData(par);
    }

    @Override
    public Object[] newArray(int size) {
        return newReportDataArray(size);
    }

    public ReportData readReportData(Parcel par) {
        return new ReportData(par);
    }

    public ReportData[] newReportDataArray(int size) {
        return new ReportData[size];
    }

}
