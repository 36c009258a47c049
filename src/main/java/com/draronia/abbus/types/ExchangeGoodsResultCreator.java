/*
 * Android creator for ExchangeGoodsResult that builds instances from a Parcel and typed arrays,
 * with the raw overrides delegating to helpers.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class ExchangeGoodsResultCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * Reading is handled by the ExchangeGoodsResult constructor that takes the Parcel.
     */
    public ExchangeGoodsResult readFromParcel(Parcel in) {
        return new ExchangeGoodsResult(in);
    }

    public ExchangeGoodsResult[] createArray(int size) {
        return new ExchangeGoodsResult[size];
    }
}
