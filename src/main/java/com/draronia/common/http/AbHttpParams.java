/*
 * Carries optional connection settings for NetworkClient across Parcel boundaries. The Parcel
 * constructor reads the four fields in exactly the order writeToParcel writes them, so adding or
 * reordering a field means changing both together.
 */
package com.draronia.common.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class AbHttpParams implements Parcelable, ResultType {
	/**
	 * A false or non-positive value leaves the matching NetworkClient.createParams default in
	 * place.
	 */
	public boolean staleCheckingEnabled;
	public int connectionTimeout;
	public int soTimeout;
	public int socketBufferSize;
	
	public AbHttpParams() {
	
	}
	
	AbHttpParams(Parcel in) {
		staleCheckingEnabled = ParcelUtil.readBoolean(in);
		connectionTimeout = in.readInt();
		soTimeout = in.readInt();
		socketBufferSize = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeBoolean(dest, staleCheckingEnabled);
		dest.writeInt(connectionTimeout);
		dest.writeInt(soTimeout);
		dest.writeInt(socketBufferSize);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AbHttpParams> CREATOR = new AbHttpParamsCreator();
}
