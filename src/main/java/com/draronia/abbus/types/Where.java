/*
 * Wraps a single address string so it can be passed as a Parcelable; the parcel form holds only
 * that string, written and read as a nullable string.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class Where implements Parcelable,ResultType {
    /**
     * Both constructors overwrite this empty default, so whatever the caller passes, including
     * null, is stored.
     */
    private String address = "";

    Where(Parcel parcel) {
        address = ParcelUtil.readNullableString(parcel);
    }

    public static final Parcelable.Creator<Where> CREATOR = new WhereCreator();

    public Where(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, address);
    }

}
