/*
 * One page of green-trip records together with the server's total count, written to a Parcel as
 * total followed by the items list.
 */
package com.draronia.abbus.greentrip;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

import java.util.ArrayList;
import java.util.List;

public class UserTravelResultList  implements Parcelable, ResultType{
    public List<UserTravelResult> items = new ArrayList<UserTravelResult>();
    public int total;
    
    public static final Parcelable.Creator<UserTravelResultList> CREATOR = new UserTravelResultListCreator();
    
    public UserTravelResultList() {
    }

    UserTravelResultList(Parcel parcel) {
        total = parcel.readInt();
        // readList appends into the already created list and needs this class loader to rebuild
        // the UserTravelResult entries; the read order must match writeToParcel.
        parcel.readList(items, UserTravelResultList.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
