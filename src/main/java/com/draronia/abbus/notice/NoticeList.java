/*
 * Groups notices with a display duration in seconds and five status and time strings, filled by
 * the parser through setters. The parcel constructor and writeToParcel share one layout: the
 * duration, a count, each notice as a parcelable, then the five strings. Both sides must change
 * together.
 */
package com.draronia.abbus.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.types.TypedList;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class NoticeList implements Parcelable, ResultType {
    /**
     * Seconds, not milliseconds; getDurationMillis scales it, so the default 3 becomes 3000.
     */
    private int duration = 3;

    private TypedList<Notice> notices;

    public NoticeList() {
        notices = new TypedList<Notice>();
    }

    /**
     * 获取时长.单位为毫秒.
     */
    public int getDurationMillis() {
        // No bounds are checked, so 0 or a negative value passes through scaled.
        return duration * 1000;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public TypedList<Notice> getNotices() {
        return notices;
    }

    /**
     * May be set to null; writeToParcel then writes a count of 0, and the copy read back holds an
     * empty list instead of null.
     */
    public void setNotices(TypedList<Notice> notices) {
        this.notices = notices;
    }

    /**
     * Public and also settable; parcelled after the notices in this declaration order.
     */
    public String acStatus;
    public String beforeBeginTime;
    public String beginTime;
    public String beforeEndTime;
    public String endTime;
    
    
    
    NoticeList(Parcel in) {
        duration = in.readInt();
        notices = new TypedList<Notice>();
        // Count written by writeToParcel; each element is read with Notice's class loader so its
        // CREATOR can be resolved.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            Notice notice = in.readParcelable(Notice.class.getClassLoader());
            notices.add(notice);
        }
        
        acStatus = ParcelUtil.readNullableString(in);
        beforeBeginTime = ParcelUtil.readNullableString(in);
        beginTime = ParcelUtil.readNullableString(in);
        beforeEndTime = ParcelUtil.readNullableString(in);
        endTime = ParcelUtil.readNullableString(in);
        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        // A null list is written as zero entries.
        if (notices != null) {
            dest.writeInt(notices.size());
            for (Notice notice : notices) {
                // writeParcelable records the class name before the data, which is what
                // readParcelable in the constructor relies on.
                dest.writeParcelable(notice, flags);
            }
        } else {
            dest.writeInt(0);
        }
        
        ParcelUtil.writeNullableString(dest, acStatus);
        ParcelUtil.writeNullableString(dest, beforeBeginTime);
        ParcelUtil.writeNullableString(dest, beginTime);
        ParcelUtil.writeNullableString(dest, beforeEndTime);
        ParcelUtil.writeNullableString(dest, endTime);
    }

    public static final Parcelable.Creator<NoticeList> CREATOR = new NoticeListCreator();

    public void setAcStatus(String acStatus) {
        this.acStatus = acStatus;
    }

    public void setBeforeBeginTime(String beforeBeginTime) {
        this.beforeBeginTime = beforeBeginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setBeforeEndTime(String beforeEndTime) {
        this.beforeEndTime = beforeEndTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
