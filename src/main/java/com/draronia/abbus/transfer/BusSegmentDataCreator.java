/*
 * Parcelable creator that rebuilds TransferList.BusSegmentData from a Parcel and allocates typed
 * arrays of it; the untyped createFromParcel and newArray simply delegate to the typed createData
 * and createDataArray.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

class BusSegmentDataCreator implements Parcelable.Creator {
    BusSegmentDataCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return createData(parcel);
    }

    public Object[] newArray(int i) {
        return createDataArray(i);
    }

    public TransferList.BusSegmentData createData(Parcel parcel) {
        return new TransferList.BusSegmentData(parcel);
    }

    public TransferList.BusSegmentData[] createDataArray(int i) {
        return new TransferList.BusSegmentData[i];
    }
}
