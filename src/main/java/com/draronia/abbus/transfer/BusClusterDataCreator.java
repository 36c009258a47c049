/*
 * Parcelable creator that rebuilds TransferList.BusClusterData from a Parcel and allocates typed
 * arrays of it; the untyped createFromParcel and newArray simply delegate to the typed createData
 * and createDataArray.
 */
package com.draronia.abbus.transfer;

import android.os.Parcel;
import android.os.Parcelable;

class BusClusterDataCreator implements Parcelable.Creator {
    BusClusterDataCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return createData(parcel);
    }

    public Object[] newArray(int i) {
        return createDataArray(i);
    }

    public TransferList.BusClusterData createData(Parcel parcel) {
        return new TransferList.BusClusterData(parcel);
    }

    public TransferList.BusClusterData[] createDataArray(int i) {
        return new TransferList.BusClusterData[i];
    }
}
