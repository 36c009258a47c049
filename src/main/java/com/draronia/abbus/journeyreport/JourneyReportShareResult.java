/*
 * Parcelable holder for the outcome of sharing a journey report. writeToParcel writes resultCode,
 * shareText, sharePlatform and shareStatus in that order, and the Parcel constructor reads them
 * back in the same order, so the two must change together.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class JourneyReportShareResult implements Parcelable , ResultType {


	JourneyReportShareResult(Parcel source) {
		// The read order must match writeToParcel exactly; shareText may be null.
		resultCode = source.readInt();
		shareText = ParcelUtil.readNullableString(source);
		sharePlatform = source.readInt();
		shareStatus = source.readInt();
	}

	public static final Parcelable.Creator<JourneyReportShareResult> CREATOR = new JourneyReportShareResultCreator();
	public int resultCode;
	public int sharePlatform;
	public int shareStatus;
	public String shareText;

	public JourneyReportShareResult() {
		super();

	}

	@Override
	public int describeContents() {
		// No file descriptors are carried, so no flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultCode);
		ParcelUtil.writeNullableString(dest, shareText);
		dest.writeInt(sharePlatform);
		dest.writeInt(shareStatus);
	}

	
}
