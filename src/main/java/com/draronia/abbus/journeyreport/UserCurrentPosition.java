/*
 * Holds a user's position relative to a route: the next station with its distance, the nearest
 * station with its distance, an arrived flag and the raw GPS location. It is passed between
 * screens as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them: next station, arrived, next distance, location, nearest station,
 * nearest distance. The "at station" checks compare the distances with thresholds from
 * JourneyReportUtil.
 */
package com.draronia.abbus.journeyreport;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.station.Station;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

public class UserCurrentPosition implements Parcelable, ResultType {

    public static final Parcelable.Creator<UserCurrentPosition> CREATOR = new UserCurrentPositionCreator();

    public Station                                              nextStation;
    public boolean                                              arrived;

    /**
     * 距下一站的距离
     */
    public int                                          nextStationDistance;

    /**
     * 用户当前GPS位置
     */
    public Location                                     location;

    /**
     * 最近站点信息
     */
    public Station                                      nearestStation;
    /**
     * 最近站点距离
     */
    public int                                          nearestDistance;

    public UserCurrentPosition() {
        // Fills the object fields so that toString and the station checks can read station names
        // without a null check.
        nextStation = new Station();
        location = new Location("");
        nearestStation = new Station();
    }

    public UserCurrentPosition(Parcel parcel) {

        nextStation = parcel.readParcelable(Station.class.getClassLoader());
        arrived = ParcelUtil.readBoolean(parcel);
        nextStationDistance = parcel.readInt();
        location = parcel.readParcelable(Location.class.getClassLoader());
        nearestStation = parcel.readParcelable(Station.class.getClassLoader());
        nearestDistance = parcel.readInt();
    }

    public Station getCurrentStation() {
        // Prefers the next station, falls back to the nearest one, and returns null when the user
        // is at neither.
        return isAtNextStation() ? nextStation : isAtNearestStation() ? nearestStation : null;
    }

    public boolean isAtNextStation() {
        // The arrived flag wins on its own. Otherwise, with a threshold of 50, a distance of 30
        // counts as at the station, while 60 or any negative distance does not.
        return arrived || (nextStationDistance >= 0 && nextStationDistance <= JourneyReportUtil.getRideCount());
    }

    public boolean isAtNearestStation() {
        // Uses the start-count threshold instead of the ride-count threshold. A negative
        // nearestDistance never counts as being at the nearest station.
        return nearestDistance >= 0 && nearestDistance <= JourneyReportUtil.getStartCount();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(nextStation, flags);
        ParcelUtil.writeBoolean(dest, arrived);
        dest.writeInt(nextStationDistance);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(nearestStation, flags);
        dest.writeInt(nearestDistance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("next_station:" + nextStation.stationName + ", next_station_distance:" + nextStationDistance
                + "\n");
        buffer.append("nearest_station:" + nearestStation.stationName);
        buffer.append("nearest_distance:" + nearestDistance);
        return buffer.toString();
    }

}
