/*
 * Parcelable creator that rebuilds TransferHistoryData from a Parcel and allocates typed arrays of
 * it; the untyped createFromParcel and newArray delegate to the typed createData and
 * createDataArray.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

class TransferHistoryDataCreator implements android.os.Parcelable.Creator {
    TransferHistoryDataCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return createData(parcel);
    }

    public Object[] newArray(int i) {
        return createDataArray(i);
    }

    public TransferHistoryData createData(Parcel parcel) {
        return new TransferHistoryData(parcel);
    }

    public TransferHistoryData[] createDataArray(int i) {
        return new TransferHistoryData[i];
    }
}
