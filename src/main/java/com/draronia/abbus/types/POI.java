/*
 * Describes a place the user can pick, with name, coordinates, line detail, a type, a special-type
 * marker, an optional custom label and selected and flagged states, and parcels all of them. The
 * special type marks fixed roles: 1 for a selected location, 2 for the current location and 3 for
 * home, and getDisplayName turns those into fixed Chinese labels unless a custom label is set.
 * defaultLabels holds the same three labels, so findKnownLabel and isKnownLabel can tell whether a
 * given text is one of them.
 */
package com.draronia.abbus.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class POI implements Parcelable, ResultType {
    public static final Parcelable.Creator<POI> CREATOR = new PoiCreator();
    /**
     * No constructor sets it, so it is null until setAddress is called.
     */
    private String address;
    private String name = "";
    private String mapXy;
    private String lineDetail = "";
    private boolean selected = false;
    private int type = 0;
    private int specialType = 0;
    private String customLabel = "";
    private boolean flagged = false;
    private static String defaultLabels[] = {
        "当前位置","选定的位置","家"
    };

    /**
     * Reads nine values in the same order writeToParcel writes them; both sides must change
     * together.
     */
    POI(Parcel parcel) {
        address = ParcelUtil.readNullableString(parcel);
        name = ParcelUtil.readNullableString(parcel);
        mapXy = ParcelUtil.readNullableString(parcel);
        lineDetail = ParcelUtil.readNullableString(parcel);
        selected = ParcelUtil.readBoolean(parcel);
        type = parcel.readInt();
        specialType = parcel.readInt();
        customLabel = ParcelUtil.readNullableString(parcel);
        flagged = ParcelUtil.readBoolean(parcel);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMapXy() {
        return mapXy;
    }

    public void setMapXy(String mapXy) {
        this.mapXy = mapXy;
    }

    public void setCustomLabel(String customLabel) {
        this.customLabel = customLabel;
    }

    public String getDisplayName() {
        // A non-empty custom label always wins; otherwise specialType 2, 1 and 3 are checked in
        // that order, and any other value returns the plain name.
        if(!TextUtils.isEmpty(customLabel)) {
            return customLabel;
        } else {
            return isCurrentLocation() ?
                "当前位置" :
                (isSelectedLocation() ?
                 "选定的位置" :
                 ((isHomeLocation()) ?
                  "家" :
                  getName()));
        }
    }

    public String getLineDetail() {
        return lineDetail;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
    
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        return flagged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtil.writeNullableString(parcel, address);
        ParcelUtil.writeNullableString(parcel, name);
        ParcelUtil.writeNullableString(parcel, mapXy);
        ParcelUtil.writeNullableString(parcel, lineDetail);
        ParcelUtil.writeBoolean(parcel, selected);
        parcel.writeInt(type);
        parcel.writeInt(specialType);
        ParcelUtil.writeNullableString(parcel, customLabel);
        ParcelUtil.writeBoolean(parcel, flagged);
    }

    public POI(String poiName, String mapXy, int poiType, String lineDetail, int specialType) {
        this.name = poiName;
        this.mapXy = mapXy;
        this.type = poiType;
        this.lineDetail = lineDetail;
        this.specialType = specialType;
    }

    public POI(String poiName, String mapXy, int specialType) {
        // Uses type 2 and an empty line detail, so isOtherType is false for POIs built this way.
        this(poiName, mapXy, 2, "", specialType);
    }

    public POI(String poiName, String mapXy, int poiType, int specialType) {
        this(poiName, mapXy, poiType, "", specialType);
    }

    public int getType() {
        return type;
    }

    public boolean isCurrentLocation() {
        return specialType == 2;
    }

    public boolean isSelectedLocation() {
        return specialType == 1;
    }

    public boolean isHomeLocation() {
        return specialType == 3;
    }

    public boolean isSpecialLocation() {
        return isCurrentLocation() || isSelectedLocation() || isHomeLocation();
    }

    public boolean isOtherType() {
        // True for any type except 2, the type the three-argument constructor assigns.
        return getType() != 2;
    }

    public int getSpecialType() {
        return specialType;
    }

    public static boolean isKnownLabel(String label) {
    	return !TextUtils.isEmpty(findKnownLabel(label));
    }
    
    public static String findKnownLabel(String label) {
        // Null or an unmatched label yields an empty string, so isKnownLabel is false for both; a
        // match returns the array's own string.
        if(label != null) {
            for(String l : defaultLabels) {
                if(label.equals(l)) {
                    return l;
                } 
            }
        }
        return "";
    }

    @Override
    public String toString(){
        // Address, custom label and the selected and flagged states are not included in this text.
        StringBuffer buffer = new StringBuffer();
        buffer.append("mName = ").append(name).append(
                ",mMapxy = ").append(mapXy).append(
                ",mType = ").append(type).append(
                ",mLineDetatil = ").append(lineDetail).append(
                        ",mSpecialType = ").append(specialType);
        return buffer.toString();
    }
}
