/*
 * Parcelable creator that rebuilds bus nodes through their Parcel constructor and allocates typed
 * arrays; the untyped interface methods only delegate to the typed helpers.
 */
package com.draronia.abbus.station;

import android.os.Parcel;
import android.os.Parcelable;

class BusNodeCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readBusNode(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newBusNodeArray(size);
    }

    public StationList.Subway.BusNode readBusNode(Parcel source) {
        return new StationList.Subway.BusNode(source);
    }

    public StationList.Subway.BusNode[] newBusNodeArray(int size) {
        return new StationList.Subway.BusNode[size];
    }
}
