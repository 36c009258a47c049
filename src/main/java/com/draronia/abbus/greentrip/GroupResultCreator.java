/*
 * Parcelable.Creator for GroupResult: createFromParcel builds an instance through the
 * GroupResult(Parcel) constructor, and newArray allocates a typed GroupResult array; the untyped
 * interface methods only delegate to the typed ones.
 */
package com.draronia.abbus.greentrip;

import android.os.Parcel;
import android.os.Parcelable;

class GroupResultCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel) {
        return createGroupResult(parcel);
    }

    public Object[] newArray(int size) {
        return createGroupResultArray(size);
    }

    public GroupResult createGroupResult(Parcel in) {
        return new GroupResult(in);
    }

    public GroupResult[] createGroupResultArray(int size) {
        return new GroupResult[size];
    }
}
