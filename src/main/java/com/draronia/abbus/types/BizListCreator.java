/*
 * Creates BizList instances from a Parcel and sized BizList arrays, routing the raw Creator
 * callbacks through typed helper methods.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

class BizListCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * The BizList constructor that takes the Parcel does all the reading.
     */
    public BizList readFromParcel(Parcel in) {
        return new BizList(in);
    }

    public BizList[] createArray(int size) {
        return new BizList[size];
    }
}
