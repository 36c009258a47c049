/*
 * Holds a followed bus line's id, name, type, display mode and real-time data, and can be passed
 * as a Parcelable. The parcel form carries id, name, type and the real-time data in that order.
 * displayMode is not written, so an instance rebuilt from a parcel always has displayMode 1.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class FocusLine implements Parcelable, ResultType {
    private String lineId;
    private String lineName;
    private int lineType;
    private int displayMode = 1;
    /**
     * Starts as an empty object so getRealTimeData is non-null on a new instance; after parcel
     * reading it holds whatever readParcelable returned.
     */
    private RealTimeData realTimeData = new RealTimeData();

    public FocusLine() {
    }

    FocusLine(Parcel parcel) {
        lineId = ParcelUtil.readNullableString(parcel);
        lineName = ParcelUtil.readNullableString(parcel);
        lineType = parcel.readInt();
        // Must stay fourth, matching the order writeToParcel uses.
        realTimeData = (RealTimeData)parcel.readParcelable(RealTimeData.class.getClassLoader());
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public RealTimeData getRealTimeData() {
        return realTimeData;
    }

    public static final Parcelable.Creator<FocusLine> CREATOR = new FocusLineCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtil.writeNullableString(parcel, lineId);
        ParcelUtil.writeNullableString(parcel, lineName);
        parcel.writeInt(lineType);
        parcel.writeParcelable(realTimeData, flags);
    }
    
    
    /**
     * Both the display name and the alias are derived from the line id, not from lineName.
     */
    public String getLineDisplayName() {
    	return LineNameUtils.trimLineName(getLineId());
	}
    
    public String getLineAlias() {
    	return LineNameUtils.getDestinationName(getLineId());
    }
}
