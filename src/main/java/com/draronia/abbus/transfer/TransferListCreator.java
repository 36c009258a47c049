/*
 * Parcelable creator that rebuilds a TransferList from a Parcel and allocates TransferList arrays;
 * the untyped methods delegate to createData and createDataArray.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

class TransferListCreator implements Parcelable.Creator {
    TransferListCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return createData(parcel);
    }

    public Object[] newArray(int i) {
        return createDataArray(i);
    }

    public TransferList createData(Parcel parcel) {
        return new TransferList(parcel);
    }

    public TransferList[] createDataArray(int i) {
        return new TransferList[i];
    }
}
