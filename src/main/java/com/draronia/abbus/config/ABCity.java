/*
 * City description that Gson fills from the JSON keys name, pinyin, simplePinyin, isHasCoor and
 * center, and that can also travel through a Parcel or through Java serialization.
 * ABLocalCityConfig's lookups match cities by comparing the name field exactly.
 */
package com.draronia.abbus.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ABCity implements Parcelable, ResultType, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Anonymous creator, unlike the separate creator classes used by the report types; it
     * delegates to the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<ABCity> CREATOR = new Parcelable.Creator<ABCity>() {
        @Override
        public ABCity createFromParcel(Parcel par) {
            return new ABCity(par);
        }

        @Override
        public ABCity[] newArray(int size) {
            return new ABCity[size];
        }
    };

    public ABCity() {
        // do nothing
    }

    public ABCity(String name, String pinyin, String simplePinyin) {
        this.mChineseName = name;
        this.mPinYinName = pinyin;
        this.mSimplePinyin = simplePinyin;
    }


    /**
     * Gson maps JSON keys through these annotations, so the Java field names can change without
     * affecting parsing, while the annotation strings must match the JSON exactly.
     */
    @SerializedName("name")
    private String mChineseName;

    @SerializedName("pinyin")
    private String mPinYinName;

    @SerializedName("simplePinyin")
    private String mSimplePinyin;

    @SerializedName("isHasCoor")
    private boolean mIsHasCoor;

    /**
     * Latitude and longitude of the city centre; null when the JSON gives none.
     */
    @SerializedName("center")
    private double[] mCenter;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the three names and then the coordinate flag; the Parcel constructor reads these
        // four values back in the same order, so both methods must change together.
        ParcelUtil.writeNullableString(dest, mChineseName);
        ParcelUtil.writeNullableString(dest, mPinYinName);
        ParcelUtil.writeNullableString(dest, mSimplePinyin);
        ParcelUtil.writeBoolean(dest, mIsHasCoor);
    }

    ABCity(Parcel in) {
        mChineseName = ParcelUtil.readNullableString(in);
        mPinYinName = ParcelUtil.readNullableString(in);
        mSimplePinyin = ParcelUtil.readNullableString(in);
        mIsHasCoor = ParcelUtil.readBoolean(in);
    }

    public String getName() {
        return mChineseName;
    }

    public void setName(String name) {
        this.mChineseName = name;
    }

    public String getPinyin() {
        return mPinYinName;
    }

    public void setPinyin(String pinyin) {
        this.mPinYinName = pinyin;
    }

    public String getSimplePinyin() {
        return mSimplePinyin;
    }

    public void setmSimplePinyin(String pinyin) {
        this.mSimplePinyin = pinyin;
    }

    public void setIsHasCoor(boolean isHasCoor) {
        this.mIsHasCoor = isHasCoor;
    }

    public boolean isHasCoor() {
        return mIsHasCoor;
    }

    public double[] getCenter() {
        return mCenter;
    }

}
