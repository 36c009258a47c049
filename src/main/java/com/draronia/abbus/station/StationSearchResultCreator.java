/*
 * Parcelable.Creator for StationSearchResult. createFromParcel delegates to fromParcel, which uses
 * the Parcel constructor, and newArray returns an all-null StationSearchResult array of the
 * requested size.
 */
package com.draronia.abbus.station;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable 序列化的生成器
 * */
class StationSearchResultCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return StationSearchResultCreator.this.fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public StationSearchResult fromParcel(Parcel in) {
        return new StationSearchResult(in);
    }

    public StationSearchResult[] createArray(int size) {
        return new StationSearchResult[size];
    }
}
