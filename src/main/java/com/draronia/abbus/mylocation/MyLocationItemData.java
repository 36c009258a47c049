/*
 * Parcelable holder for one nullable text value. writeToParcel and the Parcel constructor must
 * stay symmetric, each handling the single field through the matching ParcelUtil nullable-string
 * call. CREATOR builds instances through MyLocationItemDataCreator.
 */
package com.draronia.abbus.mylocation;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class MyLocationItemData implements Parcelable, ResultType {

    public String text;
    public static final Parcelable.Creator<MyLocationItemData> CREATOR = 
            new MyLocationItemDataCreator();

    public MyLocationItemData() {
    }
    
    MyLocationItemData(Parcel parcel) {
        this.text = ParcelUtil.readNullableString(parcel);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, text);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }


}
