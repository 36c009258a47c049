/*
 * Holds one page of Youhui offers together with the total count across all pages and the page
 * index. It parcels the total first, then the counted offers, then the page index, and reads them
 * back in that order.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

public class YouhuiList implements Parcelable, ResultType
{

    private TypedList<Youhui> youhuiList;

    /**
     * 总共的数据总数
     */
    private int totalCount;


    private int pageIndex;

    public YouhuiList()
    {
        youhuiList = new TypedList<Youhui>();
    }

    /**
     * Reads totalCount, then the offer count and each parcelled Youhui, then pageIndex, mirroring
     * writeToParcel. A count of 0 yields an empty, non-null list.
     */
    YouhuiList(Parcel p)
    {
        totalCount = p.readInt();
        youhuiList = new TypedList<Youhui>();
        int len = p.readInt();
        for (int i = 0; i < len; ++i)
        {
            youhuiList.add((Youhui) p.readParcelable(Youhui.class.getClassLoader()));
        }
        pageIndex = p.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(totalCount);
        // A null list is written as count 0, so the reader rebuilds an empty list.
        if (youhuiList != null)
        {
            dest.writeInt(youhuiList.size());
            for (int i = 0; i < youhuiList.size(); ++i)
            {
                dest.writeParcelable(youhuiList.get(i), flags);
            }
        } else
        {
            dest.writeInt(0);
        }
        dest.writeInt(pageIndex);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<YouhuiList> CREATOR = new YouhuiListCreator();

    public TypedList<Youhui> getYouhuiList()
    {
        return youhuiList;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Appends to the page's list only; totalCount is set separately and is not changed here.
     */
    public void addYouhui(Youhui youhui)
    {
        youhuiList.add(youhui);
    }
}
