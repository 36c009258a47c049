/*
 * Holds a place's name, city, district, formatted text and Location, and passes it between Android
 * components as a Parcelable. All string fields start as empty strings. isValid, isSameLocation
 * and toString read the location and text fields to check, compare and display the address. The
 * parcel writes location, name, city, district and formattedAddress in that order. note is not
 * written, so a parceled copy comes back with note at its empty default.
 */
package com.draronia.abbus.types;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class Address implements Parcelable, ResultType {

    private String name = "";
    private String city = "";
    private String district = "";
    private Location location;
    private String formattedAddress = "";
    private String note = "";

    public Address() {

    }

    /**
     * city, district and note keep their empty-string defaults with this constructor.
     */
    public Address(Location location, String name, String formattedAddress) {
        this.location = location;
        this.name = name;
        this.formattedAddress = formattedAddress;
    }

    /**
     * formattedAddress and note keep their empty-string defaults, so toString falls back to city
     * plus district.
     */
    public Address(Location location, String name, String city, String district) {
        this.location = location;
        this.name = name;
        this.city = city;
        this.district = district;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; reordering one side alone
     * shifts every later value into the wrong field.
     */
    Address(Parcel in) {
        location = in.readParcelable(Location.class.getClassLoader());
        name = ParcelUtil.readNullableString(in);
        city = ParcelUtil.readNullableString(in);
        district = ParcelUtil.readNullableString(in);
        formattedAddress = ParcelUtil.readNullableString(in);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    /**
     * Valid means a location with latitude and longitude both strictly above zero, so a point at
     * 0.0 or any negative coordinate counts as invalid.
     */
    public static boolean isValid(Address address) {
        if (address != null && address.getLocation() != null
                && address.getLocation().getLatitude() > 0.0
                && address.getLocation().getLongitude() > 0.0) {
            return true;
        }

        return false;
    }

    /**
     * Compares only coordinates truncated to millionths of a degree, ignoring names. It throws
     * NullPointerException if the argument is null or either side has no location.
     */
    public boolean isSameLocation(Address address) {
        int lat = address.getLatitudeE6();
        int myLat = this.getLatitudeE6();
        int lon = address.getLongitudeE6();
        int myLon = this.getLongitudeE6();

        return (lat == myLat && lon == myLon);
    }

    /**
     * Multiplying by 1E6 and casting truncates toward zero: a latitude of 39.9042156 becomes
     * 39904215.
     */
    public int getLatitudeE6() {
        return (int) (location.getLatitude() * 1E6);
    }

    public int getLongitudeE6() {
        return (int) (location.getLongitude() * 1E6);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
        ParcelUtil.writeNullableString(dest, name);
        ParcelUtil.writeNullableString(dest, city);
        ParcelUtil.writeNullableString(dest, district);
        ParcelUtil.writeNullableString(dest, formattedAddress);
    }

    public static final Parcelable.Creator<Address> CREATOR = new AddressCreator();

    @Override
    public String toString() {
        // Prefers the formatted address. Otherwise it joins city and district with no separator:
        // city "A" and district "B" give "AB", and a null part contributes empty text rather than
        // "null".
        if (!TextUtils.isEmpty(formattedAddress)) {
            return formattedAddress;
        }

        String city = (TextUtils.isEmpty(this.city) ? "" : this.city);
        String district = (TextUtils.isEmpty(this.district) ? "" : this.district);

        return city + district;
    }

}
