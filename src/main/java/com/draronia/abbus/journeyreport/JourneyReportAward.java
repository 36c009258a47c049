/*
 * Parcelable value holding an award's title, description, points and level; the Parcel constructor
 * reads the fields back in the same order writeToParcel writes them: two ints, then two nullable
 * strings.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class JourneyReportAward implements Parcelable, ResultType {

    public String title;
    public String description;
    public int points;
    public int level;


    public static final Parcelable.Creator<JourneyReportAward> CREATOR = new JourneyReportAwardCreator();

    public JourneyReportAward() {}

    /**
     * A Parcel stores values by position only, so reordering these reads without changing
     * writeToParcel would swap points with level or title with description.
     */
    JourneyReportAward(Parcel in) {
        points = in.readInt();
        level = in.readInt();
        title = ParcelUtil.readNullableString(in);
        description = ParcelUtil.readNullableString(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(points);
        dest.writeInt(level);
        ParcelUtil.writeNullableString(dest, title);
        ParcelUtil.writeNullableString(dest, description);
    }

}
