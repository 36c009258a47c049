/*
 * Describes an offer record: shop and contact details, validity times, linked Biz entries, picture
 * ids, quantity and limit counts, and tags. It writes itself to a Parcel and reads itself back in
 * the same fixed order, with counted lists for the Biz entries and the tags. Several getters turn
 * stored strings into display values, such as distance text, hour:minute times and picture
 * addresses, and fall back to defaults when parsing fails.
 */
package com.draronia.abbus.types;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

import java.util.ArrayList;
import java.util.List;

public class Youhui implements Parcelable, ResultType
{
    /**
     * Defaults to "-1" so a freshly built instance has a non-null id before one is set.
     */
    private String youhuiId = "-1";

    private int type;

    private String title;

    private String subtitle;

    private String category;

    private String brief;

    private String shopName;

    private String phone;

    private long startTime;

    private long endTime;

    private TypedList<Biz> bizList = new TypedList<Biz>();

    private String distance;

    private String picId;

    private String smallPicId;

    private String quantity;

    private String limit;

    private String validTime;

    private String expireTime;

    private int priority;

    private String extra;

    private long updateTime;

    private int count;

    private boolean enabled;

    private ArrayList<String> tags = new ArrayList<String>();

    private String extraInfo;

    private String startDate;

    private String endDate;

    /**
     * 对象创建时的 elapsedRealtime
     */
    private long createdTime;

    public Youhui()
    {
        // Only the public constructor stamps the current elapsedRealtime; an instance read back
        // from a Parcel keeps the value that was written.
        this.createdTime = SystemClock.elapsedRealtime();
    }

    /**
     * Field order must match writeToParcel exactly, because Parcel reads are positional.
     */
    Youhui(Parcel p)
    {
        this.youhuiId = ParcelUtil.readNullableString(p);
        this.type = p.readInt();
        this.title = ParcelUtil.readNullableString(p);
        this.subtitle = ParcelUtil.readNullableString(p);
        this.shopName = ParcelUtil.readNullableString(p);
        this.phone = ParcelUtil.readNullableString(p);
        this.category = ParcelUtil.readNullableString(p);
        this.brief = ParcelUtil.readNullableString(p);
        this.startTime = p.readLong();
        this.endTime = p.readLong();
        this.createdTime = p.readLong();
        this.count = p.readInt();
        this.enabled = ParcelUtil.readBoolean(p);

        // Reads the Biz count that writeToParcel puts first, then that many parcelled Biz entries
        // into the already created bizList.
        int len = p.readInt();
        for (int i = 0; i < len; ++i)
        {
            bizList.add((Biz) p.readParcelable(Biz.class.getClassLoader()));
        }
        this.distance = ParcelUtil.readNullableString(p);
        this.picId = ParcelUtil.readNullableString(p);
        this.smallPicId = ParcelUtil.readNullableString(p);
        this.quantity = ParcelUtil.readNullableString(p);
        this.limit = ParcelUtil.readNullableString(p);
        this.validTime = ParcelUtil.readNullableString(p);
        this.expireTime = ParcelUtil.readNullableString(p);
        this.priority = p.readInt();
        this.extra = ParcelUtil.readNullableString(p);
        this.updateTime = p.readLong();
        this.extraInfo = ParcelUtil.readNullableString(p);

        // tags
        len = p.readInt();
        // Tag strings follow their count, and each is appended through addTag, so tags read back
        // in the order they were written.
        for (int i = 0; i < len; ++i)
        {
            addTag(p.readString());
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them; adding or moving a field
     * means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelUtil.writeNullableString(dest, youhuiId);
        dest.writeInt(this.type);
        ParcelUtil.writeNullableString(dest, title);
        ParcelUtil.writeNullableString(dest, subtitle);
        ParcelUtil.writeNullableString(dest, shopName);
        ParcelUtil.writeNullableString(dest, phone);
        ParcelUtil.writeNullableString(dest, category);
        ParcelUtil.writeNullableString(dest, brief);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(createdTime);
        dest.writeInt(count);
        ParcelUtil.writeBoolean(dest, enabled);

        // A null list is written as count 0, so the reader sees an empty list rather than failing.
        if (bizList != null)
        {
            dest.writeInt(bizList.size());
            for (int i = 0; i < bizList.size(); ++i)
            {
                dest.writeParcelable(bizList.get(i), flags);
            }
        } else
        {
            dest.writeInt(0);
        }

        ParcelUtil.writeNullableString(dest, distance);
        ParcelUtil.writeNullableString(dest, picId);
        ParcelUtil.writeNullableString(dest, smallPicId);
        ParcelUtil.writeNullableString(dest, quantity);
        ParcelUtil.writeNullableString(dest, limit);
        ParcelUtil.writeNullableString(dest, validTime);
        ParcelUtil.writeNullableString(dest, expireTime);
        dest.writeInt(priority);
        ParcelUtil.writeNullableString(dest, extra);
        dest.writeLong(updateTime);
        ParcelUtil.writeNullableString(dest, extraInfo);

        // 写入tags
        dest.writeInt(tags.size());
        for (int i = 0; i < tags.size(); ++i)
        {
            dest.writeString(tags.get(i));
        }
    }

    /**
     * Static creator that Android parceling code looks up; it calls the package-private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Youhui> CREATOR = new YouhuiCreator();

    public String getYouhuiId()
    {
        return youhuiId;
    }

    public void setYouhuiId(String youhuiId)
    {
        this.youhuiId = youhuiId;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setBrief(String brief)
    {
        this.brief = brief;
    }

    public String getShopName()
    {
        return shopName;
    }

    public void setShopName(String shopName)
    {
        this.shopName = shopName;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * Any exception from the lookup, such as an out-of-range index, is swallowed and null is
     * returned instead.
     */
    public Biz getBiz(int i)
    {
        Biz biz = null;
        try
        {
            biz = bizList.get(i);
        } catch (Exception e)
        {

        }

        return biz;
    }

    public void addBiz(Biz biz)
    {
        bizList.add(biz);
    }

    public List<Biz> getBizList()
    {
        return bizList;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    /**
     * Parses distance as a double: below 0 gives "", below 100 gives "<100m", up to 1000 rounds
     * down to tens of metres, and above that gives kilometres to one decimal. A null or
     * non-numeric distance is caught and also gives "".
     */
    public String getDistanceText()
    {
        try
        {
            String distanceText = "";
            Double d = Double.parseDouble(distance);
            if (d < 0D)
            {
                distanceText = "";
            } else if (d < 100)
            {
                distanceText = "<100m";
            } else if (d <= 1000)
            {
                // Integer division drops the units digit: 257.9 becomes 257, then 25, then 250,
                // giving "250m". Exactly 1000 still lands here as "1000m".
                distanceText = (d.intValue() / 10) * 10 + "m";
            } else
            {
                // 1534 gives "1.5km". String.format uses the default locale, so the decimal
                // separator follows the device setting.
                distanceText = String.format("%.1fkm", d / 1000);
            }
            return distanceText;
        } catch (Exception e)
        {
            return "";
        }
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public void setPicId(String picId)
    {
        this.picId = picId;
    }

    public void setQuantity(String quantity)
    {
        this.quantity = quantity;
    }

    /**
     * An unparseable or null quantity counts as 0.
     */
    public int getQuantity()
    {
        try
        {
            return Integer.parseInt(quantity);
        } catch (Exception e)
        {
            return 0;
        }
    }

    public void setLimit(String limit)
    {
        this.limit = limit;
    }

    /**
     * True only when limit parses to a non-zero value no larger than quantity. Limit "2" with
     * quantity "5" is available, limit "6" with quantity "5" is not, and a missing limit reads as
     * 0 and is never available.
     */
    public boolean isAvailable()
    {
        return getLimit() != 0 && getLimit() <= getQuantity();
    }

    public int getLimit()
    {
        try
        {
            return Integer.parseInt(limit);
        } catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Returns null when picId is null or empty; otherwise picId and size are put into the query
     * string of the picture address.
     */
    public Uri getPicUri(String size)
    {
        if (TextUtils.isEmpty(picId))
        {
            return null;
        }
        return Uri.parse(String.format("http://img.example" + "/pic?picid=%s&type=%s", picId, size));
    }

    /**
     * Same as getPicUri but built from smallPicId.
     */
    public Uri getSmallPicUri(String size)
    {
        if (TextUtils.isEmpty(smallPicId))
        {
            return null;
        }
        return Uri.parse(String.format("http://img.example" + "/pic?picid=%s&type=%s", smallPicId, size));
    }

    public void setValidTime(String validTime)
    {
        this.validTime = validTime;
    }

    /**
     * Keeps the first two colon-separated parts, so "08:30:00" gives "08:30". A value with no
     * colon throws on parts[1] and is returned unchanged, and null is returned as null.
     */
    public String getValidTime()
    {
        try
        {
            String[] parts = this.validTime.split(":");
            return parts[0] + ":" + parts[1];
        } catch (Exception e)
        {
            return this.validTime;
        }
    }

    public void setExpireTime(String expireTime)
    {
        this.expireTime = expireTime;
    }

    /**
     * Same trimming as getValidTime, applied to expireTime.
     */
    public String getExpireTime()
    {
        try
        {
            String[] parts = this.expireTime.split(":");
            return parts[0] + ":" + parts[1];
        } catch (Exception e)
        {
            return this.expireTime;
        }
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public int getPriority()
    {
        return priority;
    }

    public void addTag(String name)
    {
        tags.add(name);
    }

    /**
     * Joins tags with commas and no spaces, so ["a","b"] gives "a,b" and no tags gives "".
     */
    public String joinTags()
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < tags.size(); ++i)
        {
            if (i != 0)
            {
                buf.append(",");
            }
            buf.append(tags.get(i));
        }
        return buf.toString();
    }

    public void setSmallPicId(String smallPicId)
    {
        this.smallPicId = smallPicId;
    }

    /**
     * Uses only the first Biz, so bizList must hold at least one entry.
     */
    public Uri getBizPicUri(int size)
    {
        return bizList.get(0).getPicUri(size);
    }
}
