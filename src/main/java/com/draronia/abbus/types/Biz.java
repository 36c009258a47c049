/*
 * Holds the fields of one listing as plain data and passes them between Android components as a
 * Parcelable. Only some fields have accessors; the rest are filled only through the parcel
 * constructor. writeToParcel and the Parcel constructor walk the same fixed sequence of strings,
 * ints and doubles, with booleans stored as ints, so the two must stay in lockstep. province,
 * discountNum, chainNum and distance are not in that sequence and come back at their defaults
 * (null or zero) after a round trip.
 */
package com.draronia.abbus.types;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class Biz implements Parcelable, ResultType {

    private String id;
    private String name;
    private String picId;
    private String address;
    private String tag;
    private String url;
    private double rating;
    private String province;
    private String city;
    private String openTime;
    private String phone;
    private String priceDesc;
    private boolean isOpen;
    private int reviewCount;
    private int favoriteCount;
    private String cuisine;
    private String description;
    private int level;
    private boolean hasCoupon;
    private boolean isNew;
    private int status;

    private int sortOrder;
    private int score;
    private String areaName;
    private String areaCode;
    private int grade;
    private boolean bookable;
    private String businessHours;
    private String shortName;
    private String subtitle;
    private String imagUrl;
    private String thumbnail;
    private String secondaryPhone;
    private String latitudeText;
    private String longitudeText;
    private String provider;
    private String summary;
    private String note;
    private String extra;
    private int type;
    private String mapUrl;
    private String routeInfo;
    private int rank;
    private String brand;
    private double weight;
    private String code;
    private int count;
    private String tagline;
    /**
     * extraInfo is the only field given a non-default start value. After a parcel read it holds
     * whatever readNullableString returns.
     */
    private String extraInfo = "";
    private int discountNum;
    private String chainNum;
    private double distance;

    /**
     * Leaves every field at its Java default except extraInfo, so callers fill the object through
     * setters or the parcel constructor.
     */
    public Biz() {
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Formats picId and the given type into the query string: picId "abc" and type 2 give a URI
     * ending in "pic?picid=abc&type=2". It returns null when picId is null or empty. picId is
     * inserted without escaping, so it must already be URL-safe.
     */
    public Uri getPicUri(int type) {
        return TextUtils.isEmpty(picId) ? null : Uri.parse(String.format(
                "http://img.busmap.example" + "/pic?picid=%s&type=%d", picId,
                type));
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getTag() {
        return tag;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrl() {
        return url;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAddress() {
        return address;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Map X is stored as longitude text and map Y as latitude text; getMapX and getMapY read them
     * back with the same pairing.
     */
    public void setMapX(String mapX) {
        this.longitudeText = mapX;
    }

    public void setMapY(String mapY) {
        this.latitudeText = mapY;
    }

    public String getMapX() {
        return longitudeText;
    }

    public String getMapY() {
        return latitudeText;
    }

    /**
     * discountNum, chainNum and distance are kept only in memory; writeToParcel does not include
     * them.
     */
    public void setDiscountNum(int discountNum) {
        this.discountNum = discountNum;
    }

    public void setChainNum(String chainNum) {
        this.chainNum = chainNum;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format the Parcel constructor expects: strings go through the
     * nullable helper, doubles through writeDouble, and ints and booleans as ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, id);
        ParcelUtil.writeNullableString(dest, name);
        ParcelUtil.writeNullableString(dest, picId);
        ParcelUtil.writeNullableString(dest, address);
        ParcelUtil.writeNullableString(dest, phone);
        ParcelUtil.writeNullableString(dest, city);
        ParcelUtil.writeNullableString(dest, tag);
        ParcelUtil.writeNullableString(dest, url);
        dest.writeDouble(rating);
        ParcelUtil.writeNullableString(dest, openTime);
        ParcelUtil.writeNullableString(dest, priceDesc);
        ParcelUtil.writeNullableString(dest, cuisine);
        dest.writeInt(reviewCount);
        dest.writeInt(favoriteCount);
        dest.writeInt(status);
        ParcelUtil.writeNullableString(dest, description);
        // Booleans go out as 1 or 0; the reader treats any value above zero as true.
        dest.writeInt(isOpen ? 1 : 0);
        dest.writeInt(level);
        dest.writeInt(hasCoupon ? 1 : 0);
        dest.writeInt(isNew ? 1 : 0);
        dest.writeInt(sortOrder);
        dest.writeInt(score);
        ParcelUtil.writeNullableString(dest, areaName);
        ParcelUtil.writeNullableString(dest, areaCode);
        dest.writeInt(grade);
        dest.writeInt(bookable ? 1 : 0);
        ParcelUtil.writeNullableString(dest, businessHours);
        ParcelUtil.writeNullableString(dest, shortName);
        ParcelUtil.writeNullableString(dest, subtitle);
        ParcelUtil.writeNullableString(dest, imagUrl);
        ParcelUtil.writeNullableString(dest, thumbnail);
        ParcelUtil.writeNullableString(dest, secondaryPhone);
        // Latitude text is written before longitude text, and the reader assigns in that same
        // order.
        ParcelUtil.writeNullableString(dest, latitudeText);
        ParcelUtil.writeNullableString(dest, longitudeText);
        ParcelUtil.writeNullableString(dest, provider);
        ParcelUtil.writeNullableString(dest, summary);
        ParcelUtil.writeNullableString(dest, note);
        ParcelUtil.writeNullableString(dest, extra);
        dest.writeInt(type);
        ParcelUtil.writeNullableString(dest, mapUrl);
        ParcelUtil.writeNullableString(dest, routeInfo);
        dest.writeInt(rank);
        ParcelUtil.writeNullableString(dest, brand);
        dest.writeDouble(weight);
        ParcelUtil.writeNullableString(dest, code);
        dest.writeInt(count);
        ParcelUtil.writeNullableString(dest, tagline);
        // extraInfo is the last item written, so any new field must be added after it here and
        // after its read in the constructor.
        ParcelUtil.writeNullableString(dest, extraInfo);

    }

    public static final Parcelable.Creator<Biz> CREATOR = new BizCreator();

    /**
     * Reads in exactly writeToParcel's order. Adding, removing or reordering a field on only one
     * side shifts every later value and can make an int slot be read as a string.
     */
    Biz(Parcel in) {
        id = ParcelUtil.readNullableString(in);
        name = ParcelUtil.readNullableString(in);
        picId = ParcelUtil.readNullableString(in);
        address = ParcelUtil.readNullableString(in);
        phone = ParcelUtil.readNullableString(in);
        city = ParcelUtil.readNullableString(in);
        tag = ParcelUtil.readNullableString(in);
        url = ParcelUtil.readNullableString(in);
        rating = in.readDouble();
        openTime = ParcelUtil.readNullableString(in);
        priceDesc = ParcelUtil.readNullableString(in);
        cuisine = ParcelUtil.readNullableString(in);
        reviewCount = in.readInt();
        favoriteCount = in.readInt();
        status = in.readInt();
        description = ParcelUtil.readNullableString(in);
        // Any positive int reads as true, so the 1 written for true and the 0 written for false
        // both come back as they went out.
        isOpen = in.readInt() > 0;
        level = in.readInt();
        hasCoupon = in.readInt() > 0;
        isNew = in.readInt() > 0;
        sortOrder = in.readInt();
        score = in.readInt();
        areaName = ParcelUtil.readNullableString(in);
        areaCode = ParcelUtil.readNullableString(in);
        grade = in.readInt();
        bookable = in.readInt() > 0;
        businessHours = ParcelUtil.readNullableString(in);
        shortName = ParcelUtil.readNullableString(in);
        subtitle = ParcelUtil.readNullableString(in);
        imagUrl = ParcelUtil.readNullableString(in);
        thumbnail = ParcelUtil.readNullableString(in);
        secondaryPhone = ParcelUtil.readNullableString(in);
        latitudeText = ParcelUtil.readNullableString(in);
        longitudeText = ParcelUtil.readNullableString(in);
        provider = ParcelUtil.readNullableString(in);
        summary = ParcelUtil.readNullableString(in);
        note = ParcelUtil.readNullableString(in);
        extra = ParcelUtil.readNullableString(in);
        type = in.readInt();
        mapUrl = ParcelUtil.readNullableString(in);
        routeInfo = ParcelUtil.readNullableString(in);
        rank = in.readInt();
        brand = ParcelUtil.readNullableString(in);
        // weight is read with readDouble, just as it is written, so the slot widths on both sides
        // match.
        weight = in.readDouble();
        code = ParcelUtil.readNullableString(in);
        count = in.readInt();
        tagline = ParcelUtil.readNullableString(in);
        extraInfo = ParcelUtil.readNullableString(in);
    }

}
