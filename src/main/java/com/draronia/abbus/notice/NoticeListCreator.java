/*
 * Untyped Parcelable.Creator for NoticeList: the framework-facing methods forward to typed
 * helpers. One rebuilds a list through its package-private parcel constructor and the other
 * allocates an empty array.
 */
package com.draronia.abbus.notice;

import android.os.Parcel;
import android.os.Parcelable;

class NoticeListCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createNoticeList(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createNoticeListArray(size);
    }

    public NoticeList createNoticeList(Parcel in) {
        return new NoticeList(in);
    }

    public NoticeList[] createNoticeListArray(int size) {
        return new NoticeList[size];
    }

}
