/*
 * Holds a map point given as latitude and longitude text, plus a label and a type code, and turns
 * the text into numbers on demand. The numeric fields start at -1 to mean not yet computed.
 * getLatitude and getLongitude fill them on first use through a coordinate converter, fall back to
 * a plain number parse, and cache the result. The parcel carries both the text and the cached
 * numbers, so a copy keeps whatever was already computed.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abbus.bus.R;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.ParcelUtil;

public class BusData implements Parcelable, ResultType {

    public String latitudeText = "";
    public String longitudeText = "";
    private String label = "";

    /**
     * Any negative value makes the getter recompute, so a coordinate that really is negative is
     * converted again on every call.
     */
    private double longitude = -1;
    private double latitude = -1;

    /**
     * 公交类型
     */
    public int type = 5;

    /**
     * Type 0, 5 and 1 map to start, station and end icons. Any other type throws RuntimeException,
     * so type must be one of these before an icon is requested.
     */
    public int getIconResId() {
        switch (type) {
            case 0:
                return R.drawable.ic_map_start;
            case 5:
                return R.drawable.map_station_big;
            case 1:
                return R.drawable.ic_map_end;
            default:
                throw new RuntimeException("未知的公交类型:" + type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BusData() {
    }

    public boolean isCoordinateMissing() {
        // True when either text is null or empty, before any conversion is tried.
        return (TextUtils.isEmpty(latitudeText) || TextUtils.isEmpty(longitudeText));
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getLatitude() {
        if (latitude < 0) {
            // Null text returns 0 without caching, so latitude stays at its unset value and a
            // later call tries again.
            if (latitudeText == null) return 0;
            double values[] = new CoordinateConverter2().convert(new String[]{latitudeText});
            latitude = values[0];
            // A converter result of exactly 0.0 is taken as no conversion, and the text is parsed
            // as a plain decimal, so "39.9" gives 39.9. If that parse also fails, 0.0 stays and is
            // cached, because 0 is not negative.
            if (latitude == 0.0) {
                try {
                    latitude = Double.valueOf(latitudeText);
                } catch (Exception ex) {
                }
            }
        }
        return latitude;
    }

    public double getLongitude() {
        if (longitude < 0) {
            if (longitudeText == null) return 0;
            double values[] = new CoordinateConverter2().convert(new String[]{longitudeText});
            longitude = values[0];
            // Same fallback as latitude: a 0.0 from the converter leads to a plain decimal parse,
            // and a failed parse leaves 0.0 cached.
            if (longitude == 0.0) {
                try {
                    longitude = Double.valueOf(longitudeText);
                } catch (Exception ex) {
                }
            }
        }
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeNullableString(dest, latitudeText);
        ParcelUtil.writeNullableString(dest, longitudeText);
        ParcelUtil.writeNullableString(dest, label);

        dest.writeInt(type);
        // Cached values are written as they stand, including -1 if the getters were never called,
        // so the receiver still computes them on demand.
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }

    public static final Parcelable.Creator<BusData> CREATOR = new BusDataCreator();

    public BusData(Parcel in) {
        latitudeText = ParcelUtil.readNullableString(in);
        longitudeText = ParcelUtil.readNullableString(in);
        label = ParcelUtil.readNullableString(in);

        type = in.readInt();
        longitude = in.readDouble();
        latitude = in.readDouble();
    }
}
