/*
 * Parcelable page of ReportData results together with a total count; total is written before the
 * list, and the Parcel constructor reads them back in that same order.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

import java.util.ArrayList;
import java.util.List;

public class ReportDataList implements Parcelable, ResultType {
	public ReportDataList() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(total);
		dest.writeList(reports);
	}

    ReportDataList(Parcel in) {
        total = in.readInt();
        // Reads into the list made by the field initialiser; the ReportData class loader lets
        // readList find ReportData.CREATOR for each element.
        in.readList(reports, ReportData.class.getClassLoader());
    }

	public static final Parcelable.Creator<ReportDataList> CREATOR = new ReportDataListCreator();

	public int total;

	public List<ReportData> reports = new ArrayList<ReportData>();
}
