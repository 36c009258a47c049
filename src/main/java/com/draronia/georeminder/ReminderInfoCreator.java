/*
 * Rebuilds ReminderInfo objects from a Parcel, for example when a reminder is sent as a broadcast
 * Intent extra. The untyped Creator methods pass through to typed helpers.
 */
package com.draronia.georeminder;

import android.os.Parcel;

class ReminderInfoCreator implements android.os.Parcelable.Creator
{

    ReminderInfoCreator()
    {
    }
    
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return fromParcel(parcel);
    }
    
    public ReminderInfo fromParcel(Parcel parcel)
    {
        return new ReminderInfo(parcel);
    }
    
    public ReminderInfo[] newInfoArray(int size)
    {
        return new ReminderInfo[size];
    }
    
    @Override
    public Object[] newArray(int size)
    {
        return newInfoArray(size);
    }
    
}
