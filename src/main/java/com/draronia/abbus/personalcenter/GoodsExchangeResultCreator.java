/*
 * Parcelable creator for GoodsExchangeResult: reading from a parcel goes to the result's Parcel
 * constructor, and newArray returns an array of the requested size with every slot null.
 */
package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

class GoodsExchangeResultCreator implements Parcelable.Creator<GoodsExchangeResult> {

    @Override
    public GoodsExchangeResult createFromParcel(Parcel source) {
        return readResult(source);
    }

    public GoodsExchangeResult readResult(Parcel source) {
        return new GoodsExchangeResult(source);
    }

    @Override
    public GoodsExchangeResult[] newArray(int size) {
        return newResultArray(size);
    }

    public GoodsExchangeResult[] newResultArray(int size) {
        return new GoodsExchangeResult[size];
    }
}
