/*
 * Parcelable creator for ReportResult: the untyped interface methods forward to typed helpers that
 * build a result from a Parcel or allocate an empty typed array.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;

class ReportResultCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel par) {
        return readReportResult(par);
    }

    @Override
    public Object[] newArray(int size) {
        return newReportResultArray(size);
    }

    public ReportResult readReportResult(Parcel par) {
        return new ReportResult(par);
    }

    public ReportResult[] newReportResultArray(int size) {
        return new ReportResult[size];
    }
}
