/*
 * Parcelable creator for CarIsWhereRequestData: the untyped createFromParcel and newArray forward
 * to typed helpers, which build an instance from the Parcel or allocate an empty typed array.
 */
package com.draronia.abbus.communityreport;

import android.os.Parcel;
import android.os.Parcelable;

class CarIsWhereRequestDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel par) {
        return readRequest(par);
    }

    @Override
    public Object[] newArray(int size) {
        return newRequestArray(size);
    }

    public CarIsWhereRequestData readRequest(Parcel par) {
        return new CarIsWhereRequestData(par);
    }

    public CarIsWhereRequestData[] newRequestArray(int size) {
        return new CarIsWhereRequestData[size];
    }
}
