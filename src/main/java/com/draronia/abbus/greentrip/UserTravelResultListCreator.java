/*
 * Parcelable creator for UserTravelResultList: createFromParcel delegates to the package-private
 * Parcel constructor through createResultList, and newArray returns a null-filled array of the
 * requested size.
 */
package com.draronia.abbus.greentrip;

import android.os.Parcel;
import android.os.Parcelable;

class UserTravelResultListCreator implements Parcelable.Creator<UserTravelResultList> {

    @Override
    public UserTravelResultList createFromParcel(Parcel source) {
        return createResultList(source);
    }

    @Override
    public UserTravelResultList[] newArray(int size) {
        return newResultListArray(size);
    }

    public UserTravelResultList createResultList(Parcel source) {
        return new UserTravelResultList(source);
    }

    public UserTravelResultList[] newResultListArray(int size) {
        return new UserTravelResultList[size];
    }

}
