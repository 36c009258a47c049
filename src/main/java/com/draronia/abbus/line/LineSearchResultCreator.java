/*
 * Parcelable creator that rebuilds a LineSearchResult through its Parcel constructor and allocates
 * typed LineSearchResult arrays; the untyped interface methods delegate to the typed readResult
 * and newResultArray.
 */
package com.draronia.abbus.line;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for line search result parcelables
 */
class LineSearchResultCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readResult(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newResultArray(size);
    }

    public LineSearchResult readResult(Parcel source) {
        return new LineSearchResult(source);
    }

    public LineSearchResult[] newResultArray(int size) {
        return new LineSearchResult[size];
    }
}
