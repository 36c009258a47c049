/*
 * Parcelable creator that rebuilds TransferList.Bus from a Parcel and allocates typed arrays of
 * it; the untyped createFromParcel and newArray delegate to the typed methods.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

class TransferListBusCreator implements Parcelable.Creator {
    TransferListBusCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return createData(parcel);
    }

    public Object[] newArray(int i) {
        return createDataArray(i);
    }

    public TransferList.Bus createData(Parcel parcel) {
        return new TransferList.Bus(parcel);
    }

    public TransferList.Bus[] createDataArray(int i) {
        return new TransferList.Bus[i];
    }
}
