/*
 * Parcelable creator for ExchangeGoods, turning the raw Object-returning callbacks into typed
 * construction and array allocation.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class ExchangeGoodsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * The ExchangeGoods constructor that takes the Parcel does the field reading.
     */
    public ExchangeGoods readFromParcel(Parcel in) {
        return new ExchangeGoods(in);
    }

    public ExchangeGoods[] createArray(int size) {
        return new ExchangeGoods[size];
    }
}
