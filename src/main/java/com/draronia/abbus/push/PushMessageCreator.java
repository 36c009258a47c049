/*
 * Raw Parcelable.Creator whose two overrides pass to typed helpers: one builds a PushMessage from
 * a parcel, the other returns an empty PushMessage array of the requested size.
 */
package com.draronia.abbus.push;

import android.os.Parcel;
import android.os.Parcelable;

class PushMessageCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createMessage(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public PushMessage createMessage(Parcel source) {
        return new PushMessage(source);
    }

    public PushMessage[] createArray(int size) {
        return new PushMessage[size];
    }

}
