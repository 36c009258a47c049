/*
 * Stores a coordinate as latitude and longitude multiplied by one million and kept as ints,
 * converts back to degrees on demand, and parcels the two ints latitude first.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

public class GeoPoint implements ResultType,Parcelable
{
    int latitudeE6;

    int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6)
    {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public GeoPoint(double latitude, double longitude)
    {
        // The cast truncates toward zero, e.g. 39.9087654 becomes 39908765, so precision below a
        // millionth of a degree is lost.
        latitudeE6 = (int)(latitude * 1000000D);
        longitudeE6 = (int)(longitude * 1000000D);
    }

    public int getLongitudeE6()
    {
        return longitudeE6;
    }

    public int getLatitudeE6()
    {
        return latitudeE6;
    }

    public double getLatitude()
    {
        return (double)latitudeE6 / 1000000D;
    }

    public double getLongitude()
    {
        return (double)longitudeE6 / 1000000D;
    }

    public boolean isValid()
    {
        // Zero and negative values fail, so points south of the equator or west of the prime
        // meridian also report invalid.
        return latitudeE6 > 0 && longitudeE6 > 0;
    }

    GeoPoint(Parcel parcel)
    {
        latitudeE6 = parcel.readInt();
        longitudeE6 = parcel.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(latitudeE6);
        parcel.writeInt(longitudeE6);
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR = new GeoPointCreator();

}
