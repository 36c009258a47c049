/*
 * Parcelable wrapper around one journeyId string, written and read through ParcelUtil's
 * nullable-string pair as its only field.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class JourneyReportId implements Parcelable,ResultType{
    public String journeyId;

    public static final Parcelable.Creator<JourneyReportId> CREATOR = new JourneyReportIdCreator();

    public JourneyReportId() {}

    JourneyReportId(Parcel in) {
      journeyId = ParcelUtil.readNullableString(in);
    }

    public int describeContents() {
      return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
      ParcelUtil.writeNullableString(dest,journeyId);
    }

}
