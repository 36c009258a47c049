/*
 * Parcelable creator for ReportDataList: the untyped interface methods forward to typed helpers
 * that build a list from a Parcel or allocate an empty typed array.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;

class ReportDataListCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel par) {
        return readReportDataList(par);
    }

    @Override
    public Object[] newArray(int size) {
        return newReportDataListArray(size);
    }

    public ReportDataList readReportDataList(Parcel par) {
        return new ReportDataList(par);
    }

    public ReportDataList[] newReportDataListArray(int size) {
        return new ReportDataList[size];
    }
}
