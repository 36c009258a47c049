/*
 * A page of bus-coin entries with a total count, sent through a Parcel as the int total followed
 * by the list of PersonBusCoinItem rows. The Parcel constructor reads them back in that same
 * order.
 */
package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

import java.util.ArrayList;
import java.util.List;

public class PersonBusCoinList implements Parcelable, ResultType{
    
    public int total;
    /**
     * Created at declaration so the Parcel constructor can fill it with readList.
     */
    public List<PersonBusCoinItem> items= new ArrayList<PersonBusCoinItem>();
    
    public static final  Parcelable.Creator<PersonBusCoinList> CREATOR = new PersonBusCoinListCreator();
    
    public PersonBusCoinList()
    {

    }
    
    PersonBusCoinList(Parcel in)
    {
        total = in.readInt();
        // The item class's loader lets readList rebuild each PersonBusCoinItem.
        in.readList(items, PersonBusCoinItem.class.getClassLoader());
    }
    
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeInt(total);
        dest.writeList(items);
    }

}
