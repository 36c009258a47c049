/*
 * Untyped Parcelable.Creator for Notice: the framework-facing methods forward to typed helpers.
 * One rebuilds a Notice through its package-private parcel constructor and the other allocates an
 * empty array.
 */
package com.draronia.abbus.notice;

import android.os.Parcel;
import android.os.Parcelable;

class NoticeCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return createNotice(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createNoticeArray(size);
    }

    public Notice createNotice(Parcel in) {
        return new Notice(in);
    }

    public Notice[] createNoticeArray(int size) {
        return new Notice[size];
    }

}
