/*
 * Parcelable creator for UserTravelResult: createFromParcel delegates to the package-private
 * Parcel constructor, and newArray returns an array of the requested size with every slot null.
 */
package com.draronia.abbus.greentrip;

import android.os.Parcel;
import android.os.Parcelable;

class UserTravelResultCreator implements Parcelable.Creator<UserTravelResult> {
    
    @Override
    public UserTravelResult createFromParcel(Parcel source) {
        return createResult(source);
    }

    @Override
    public UserTravelResult[] newArray(int size) {
        return newResultArray(size);
    }
    
    public UserTravelResult createResult(Parcel source){
        return new UserTravelResult(source);
    }

    public UserTravelResult[] newResultArray(int size) {
        return new UserTravelResult[size];
    }
}
