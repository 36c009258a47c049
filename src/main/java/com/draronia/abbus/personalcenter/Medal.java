/*
 * Carries one earned medal as a parcelable result, so it can travel inside an Intent or Bundle
 * between screens. The Parcel constructor and writeToParcel must handle the fields in the same
 * fixed order: id, then name, description and icon.
 */
package com.draronia.abbus.personalcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

/**
 * A medal the user has earned: id, name, description (the date it was obtained) and icon url.
 */
public class Medal implements Parcelable, ResultType {

    public static final Parcelable.Creator CREATOR = new MedalCreator();

    private int medalId;
    private String name;
    private String description;
    private String icon;

    public Medal() {
    }

    /**
     * Reads in the exact order writeToParcel writes. Reordering or adding a field on only one side
     * shifts every later read onto the wrong value.
     */
    Medal(Parcel in) {
        medalId = in.readInt();
        name = in.readString();
        description = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(medalId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are written into the parcel.
        return 0;
    }

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
