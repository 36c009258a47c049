/*
 * Parcelable.Creator for GroupResultList: createFromParcel rebuilds an instance with the
 * GroupResultList(Parcel) constructor, and newArray allocates a GroupResultList array of the
 * requested size; the interface methods just delegate to the typed helpers.
 */
package com.draronia.abbus.greentrip;

import android.os.Parcel;
import android.os.Parcelable;

class GroupResultListCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel) {
        return createGroupResultList(parcel);
    }

    public Object[] newArray(int size) {
        return createGroupResultListArray(size);
    }

    public GroupResultList createGroupResultList(Parcel in) {
        return new GroupResultList(in);
    }

    public GroupResultList[] createGroupResultListArray(int size) {
        return new GroupResultList[size];
    }
}
