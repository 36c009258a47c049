/*
 * Holds a transfer route search request: names, POIs and coordinate strings of start and end,
 * located and direct flags, an optional result list and a cache flag. It is passed between
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. A field added to one side must be added to the other at the same
 * position, or every later value is misread.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.types.POI;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

/**
 * 换乘路线搜索条件
 */
public class TransferSearchParams implements Parcelable, ResultType {

	public String startName; // 起点的名字
	public String endName; // 终点的名字
	public boolean startLocated = false;
	public boolean endLocated = false;
	public POI startPoi; // 起点的POI
	public POI endPoi; // 终点的POI
	public String startCoords; // 起点的经纬度
	public String endCoords; // 终点的经纬度
	public boolean isDirect;
	public TransferList transferList;
	public boolean useCache;

	/**
	 * Android requires this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<TransferSearchParams> CREATOR = new TransferSearchParamsCreator();

	/**
	 * Nullable strings and booleans go through ParcelUtil on both sides, and the POIs and list are
	 * read with their own class loaders.
	 */
	TransferSearchParams(Parcel parcel) {
		startName = ParcelUtil.readNullableString(parcel);
		endName = ParcelUtil.readNullableString(parcel);
		startLocated = ParcelUtil.readBoolean(parcel);
		endLocated = ParcelUtil.readBoolean(parcel);
		startPoi = parcel.readParcelable(POI.class.getClassLoader());
		endPoi = parcel.readParcelable(POI.class.getClassLoader());
		startCoords = ParcelUtil.readNullableString(parcel);
		endCoords = ParcelUtil.readNullableString(parcel);
		isDirect = ParcelUtil.readBoolean(parcel);
		transferList = parcel.readParcelable(TransferList.class.getClassLoader());
		useCache = ParcelUtil.readBoolean(parcel);
	}

	/**
	 * Creates an empty request whose fields are filled in one by one; both flags start false.
	 */
	public TransferSearchParams() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		ParcelUtil.writeNullableString(parcel, startName);
		ParcelUtil.writeNullableString(parcel, endName);
		ParcelUtil.writeBoolean(parcel, startLocated);
		ParcelUtil.writeBoolean(parcel, endLocated);
		parcel.writeParcelable(startPoi, flags);
		parcel.writeParcelable(endPoi, flags);
		ParcelUtil.writeNullableString(parcel, startCoords);
		ParcelUtil.writeNullableString(parcel, endCoords);
		ParcelUtil.writeBoolean(parcel, isDirect);
		parcel.writeParcelable(transferList, flags);
		ParcelUtil.writeBoolean(parcel, useCache);
	}
}
