/*
 * Parcelable creator for LineList.BusLine: createFromParcel rebuilds a line through its Parcel
 * constructor and newArray returns a typed BusLine array, each delegating to a public typed
 * helper.
 */
package com.draronia.abbus.line;

import android.os.Parcel;
import android.os.Parcelable;

class BusLineCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return createBusLine(source);
    }


    @Override
    public Object[] newArray(int size)
    {
        return newBusLineArray(size);
    }


    public LineList.BusLine createBusLine(Parcel source) {
        return new LineList.BusLine(source);
    }


    public LineList.BusLine[] newBusLineArray(int size) {
        return new LineList.BusLine[size];
    }
}
