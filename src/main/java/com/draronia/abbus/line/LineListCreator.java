/*
 * Parcelable creator for LineList: createFromParcel rebuilds a list through its Parcel constructor
 * and newArray returns a LineList array, both delegating to typed helper methods.
 */
package com.draronia.abbus.line;

import android.os.Parcel;
import android.os.Parcelable;

class LineListCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return createLineList(source);
    }


    @Override
    public Object[] newArray(int size)
    {
        return newLineListArray(size);
    }


    public LineList createLineList(Parcel source) {
        return new LineList(source);
    }


    public LineList[] newLineListArray(int size) {
        return new LineList[size];
    }
}
