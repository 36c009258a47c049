/*
 * Parcelable.Creator for LineListNode. createFromParcel delegates to fromParcel, which builds the
 * node through its Parcel constructor, and newArray returns a LineListNode array of the requested
 * size with every slot null.
 */
package com.draronia.abbus.station;

import android.os.Parcel;
import android.os.Parcelable;

class LineListNodeCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return LineListNodeCreator.this.fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public LineListNode fromParcel(Parcel in) {
        return new LineListNode(in);
    }

    public LineListNode[] createArray(int size) {
        return new LineListNode[size];
    }

}
