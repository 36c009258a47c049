/*
 * Parcelable summary of a finished journey report: distance, station count, duration, headline and
 * subline text, a summary, rank, points earned, level, streak, count and a list of Medal objects.
 * Fields are written in one fixed order and the Parcel constructor reads them back in that order,
 * with the medal list last as a size followed by each medal.
 */
package com.draronia.abbus.journeyreport;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.personalcenter.Medal;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

import java.util.ArrayList;
import java.util.List;

public class JourneyReportResult implements Parcelable, ResultType {

    public int distance;
    public int stationCount;
    public int duration;
    /**
     * title has no place in writeToParcel, so an instance rebuilt from a parcel has a null title.
     */
    public String title;
    private String headline;
    private String subline;
    public String summary = "";
    public List<Medal> medals = new ArrayList<Medal>();

    public int rank;
    public int pointsEarned;
    public int level;
    public int streak;
    public int count;


    public static final Parcelable.Creator<JourneyReportResult> CREATOR = new JourneyReportResultCreator();

    public JourneyReportResult() {}

    JourneyReportResult(Parcel in) {
        distance = in.readInt();
        stationCount = in.readInt();
        duration = in.readInt();
        setHeadline(ParcelUtil.readNullableString(in));
        setSubline(ParcelUtil.readNullableString(in));
        summary = ParcelUtil.readNullableString(in);
        rank = in.readInt();
        pointsEarned = in.readInt();
        level = in.readInt();
        streak = in.readInt();
        count = in.readInt();
        // The size written before the medals tells how many readParcelable calls follow; clearing
        // first keeps the list to exactly those, so a size of 3 yields three entries.
        int size = in.readInt();
        medals.clear();
        for(int i=0;i<size;i++) {
          Medal medal = in.readParcelable(Medal.class.getClassLoader());
          medals.add(medal);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(distance);
        dest.writeInt(stationCount);
        dest.writeInt(duration);
        ParcelUtil.writeNullableString(dest, getHeadline());
        ParcelUtil.writeNullableString(dest, getSubline());
        ParcelUtil.writeNullableString(dest, summary);
        dest.writeInt(rank);
        dest.writeInt(pointsEarned);
        dest.writeInt(level);
        dest.writeInt(streak);
        dest.writeInt(count);
        dest.writeInt(medals.size());
        for (Medal medal : medals) {
          dest.writeParcelable(medal, flags);
        }
    }

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getSubline() {
		return subline;
	}

	public void setSubline(String subline) {
		this.subline = subline;
	}

   
}
