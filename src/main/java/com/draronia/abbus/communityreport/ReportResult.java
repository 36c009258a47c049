/*
 * Parcelable outcome of a report request: result code, status, message, report id and a count.
 * Both sides move resultCode, status, message, reportId and count in that fixed order, and the two
 * strings may be null.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class ReportResult implements Parcelable, ResultType {
	public ReportResult() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultCode);
		dest.writeInt(status);
		ParcelUtil.writeNullableString(dest, message);
		ParcelUtil.writeNullableString(dest, reportId);
		dest.writeInt(count);
	}

	ReportResult(Parcel in) {
		resultCode = in.readInt();
		status = in.readInt();
		message = ParcelUtil.readNullableString(in);
		reportId = ParcelUtil.readNullableString(in);
		count = in.readInt();
	}

	public static final Parcelable.Creator<ReportResult> CREATOR = new ReportResultCreator();

	public int resultCode;

	public int status;

	public String message;

	public String reportId;

	public int count;
}
