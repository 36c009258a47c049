/*
 * Parcelable list of NearbyLineData, returned by the HTTP requester's fetchNearbyLines; writeList
 * sends the whole list and the Parcel constructor reads it back into the lines field.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

import java.util.ArrayList;
import java.util.List;

public class NearbyLineDataList implements Parcelable, ResultType {
    public NearbyLineDataList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(lines);
    }

    /**
     * Appends into the empty list created by the field initialiser, which already exists before
     * this constructor body runs.
     */
    NearbyLineDataList(Parcel in) {
        in.readList(lines, ReportData.class.getClassLoader());
    }

    public static final Parcelable.Creator<NearbyLineDataList> CREATOR = new NearbyLineDataListCreator();

    public List<NearbyLineData> lines = new ArrayList<NearbyLineData>();
}
