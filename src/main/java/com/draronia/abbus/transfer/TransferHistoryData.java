/*
 * Holds one transfer history entry: start and end names and cities, a line name, a remark, a type,
 * a count and a timestamp. It is copied through an Android Parcel by writeToParcel and the Parcel
 * constructor, which must use the same field order.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class TransferHistoryData implements Parcelable, ResultType {
    public static final Creator<TransferHistoryData> CREATOR = new TransferHistoryDataCreator();
    public int count;
    public String endCity;
    public String endName;
    public String lineName;
    public String remark;
    public String startCity;
    public String startName;
    public long timestamp;
    public int type;

    public TransferHistoryData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: the timestamp, six strings,
     * then type and count. Any field added, removed or reordered must change both methods
     * together, or every later field is read from the wrong bytes.
     */
    TransferHistoryData(Parcel in) {
        this.timestamp = in.readLong();
        this.startName = ParcelUtil.readNullableString(in);
        this.endName = ParcelUtil.readNullableString(in);
        this.startCity = ParcelUtil.readNullableString(in);
        this.endCity = ParcelUtil.readNullableString(in);
        this.lineName = ParcelUtil.readNullableString(in);
        this.remark = ParcelUtil.readNullableString(in);
        this.type = in.readInt();
        this.count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        ParcelUtil.writeNullableString(dest, this.startName);
        ParcelUtil.writeNullableString(dest, this.endName);
        ParcelUtil.writeNullableString(dest, this.startCity);
        ParcelUtil.writeNullableString(dest, this.endCity);
        ParcelUtil.writeNullableString(dest, this.lineName);
        ParcelUtil.writeNullableString(dest, this.remark);
        dest.writeInt(this.type);
        dest.writeInt(this.count);
    }
}
