package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lets Parcelable code rebuild YouhuiList from a Parcel through its package-private constructor,
 * and make YouhuiList arrays of i null slots.
 */
class YouhuiListCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel p) {
        return createYouhuiList(p);
    }

    @Override
    public Object[] newArray(int i) {
        return newYouhuiListArray(i);
    }

    public YouhuiList createYouhuiList(Parcel p) {
        return new YouhuiList(p);
    }

    public YouhuiList[] newYouhuiListArray(int i) {
        return new YouhuiList[i];
    }
}
