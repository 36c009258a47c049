/*
 * Raw Parcelable.Creator for MyLocationItemData. createFromParcel builds an item through the
 * package-private Parcel constructor, and newArray returns a MyLocationItemData array of the
 * requested size with all slots null.
 */
package com.draronia.abbus.mylocation;

import android.os.Parcel;
import android.os.Parcelable;

class MyLocationItemDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseItem(parcel);
    }

    @Override
    public Object[] newArray(int count) {
        return createItemArray(count);
    }
    
    public MyLocationItemData parseItem(Parcel parcel) {
        return new MyLocationItemData(parcel);
    }

    public MyLocationItemData[] createItemArray(int count) {
        return new MyLocationItemData[count];
    }
}
