/*
 * Holds a location reminder: title, note, coordinates in millionths of a degree, a time window,
 * repeat settings, a linked station, a ringtone choice, three legacy fields and an enabled flag.
 * It parcels every field in one fixed order that the parcel constructor mirrors, and compares
 * itself with other reminders and with stations by coordinates. fromCursor builds instances from
 * database rows through ReminderInfo, filling only the title, coordinates and creation time.
 */
package com.draronia.abbus.types;

import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.station.Station;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;
import com.draronia.georeminder.ReminderInfo;

import java.util.ArrayList;
import java.util.List;

public class ReminderData implements Parcelable, ResultType {
    
    private String title;
    private String note;
    /**
     * Latitude and longitude are stored as degrees times one million, the scale also used by
     * setLocation, toLocation and matchesStation.
     */
    private int latitudeE6;
    private int longitudeE6;
    private long startTime;
    private long endTime;
    private int repeatType;
    private int repeatDays;
    
    private int stationType;
    private String stationKey;
    
    private int ringtoneType;
    
    /**
     * The deprecated fields still take part in parceling, so removing them means changing both
     * parcel methods.
     */
    @Deprecated
    private String legacyLabel;
    @Deprecated
    private int legacyMode;
    @Deprecated
    private int legacyMode2;
    
    /**
     * Defaults to true, so reminders built by fromCursor start enabled.
     */
    private boolean enabled = true;
    
    public ReminderData() {
        
    }

    /**
     * Fifteen values in this exact order, with the legacy label between repeatDays and
     * stationType; writeToParcel must keep the same sequence.
     */
    ReminderData(Parcel parcel) {
        setTitle(ParcelUtil.readNullableString(parcel));
        setNote(ParcelUtil.readNullableString(parcel));
        setLatitudeE6(parcel.readInt());
        setLongitudeE6(parcel.readInt());
        setStartTime(parcel.readLong());
        setEndTime(parcel.readLong());
        setRepeatType(parcel.readInt());
        setRepeatDays(parcel.readInt());
        setLegacyLabel(ParcelUtil.readNullableString(parcel));
        setStationType(parcel.readInt());
        setStationKey(ParcelUtil.readNullableString(parcel));
        setLegacyMode(parcel.readInt());
        setRingtoneType(parcel.readInt());
        setLegacyMode2(parcel.readInt());
        setEnabled(ParcelUtil.readBoolean(parcel));
    }

    public final static Parcelable.Creator<ReminderData> CREATOR = new ReminderDataCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtil.writeNullableString(parcel, getTitle());
        ParcelUtil.writeNullableString(parcel, getNote());
        parcel.writeInt(getLatitudeE6());
        parcel.writeInt(getLongitudeE6());
        parcel.writeLong(getStartTime());
        parcel.writeLong(getEndTime());
        parcel.writeInt(repeatType);
        parcel.writeInt(repeatDays);
        ParcelUtil.writeNullableString(parcel, getLegacyLabel());
        parcel.writeInt(stationType);
        ParcelUtil.writeNullableString(parcel, getStationKey());
        parcel.writeInt(legacyMode);
        parcel.writeInt(ringtoneType);
        parcel.writeInt(legacyMode2);
        ParcelUtil.writeBoolean(parcel, enabled);
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setLatitudeE6(int latE6) {
        this.latitudeE6 = latE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public void setLongitudeE6(int lngE6) {
        this.longitudeE6 = lngE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public void setStartTime(long created) {
        this.startTime = created;
    }

    public long getStartTime() {
        return startTime;
    }
    
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    
    public long getEndTime() {
        return endTime;
    }
    
    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }
    
    public int getRepeatType() {
        return repeatType;
    }
    
    public void setRepeatDays(int repeatDays) {
        this.repeatDays = repeatDays;
    }
    
    public int getRepeatDays() {
        return repeatDays;
    }
    
    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }

    public String getStationKey() {
        return stationKey;
    }

    public void setStationKey(String stationKey) {
        this.stationKey = stationKey;
    }
    
    public String getLegacyLabel() {
        return legacyLabel;
    }
    
    public void setLegacyLabel(String label) {
        this.legacyLabel = label;
    }
    
    public int getLegacyMode() {
        return legacyMode;
    }
    
    public void setLegacyMode(int mode) {
        this.legacyMode = mode;
    }
    
    public int getRingtoneType() {
        return ringtoneType;
    }
    
    public void setRingtoneType(int ringtoneType) {
        this.ringtoneType = ringtoneType;
    }
    
    public int getLegacyMode2() {
        return legacyMode2;
    }
    
    public void setLegacyMode2(int legacyMode2) {
        this.legacyMode2 = legacyMode2;
    }
    
    public boolean isSameAs(ReminderData r) {
        // Compares only title and coordinates; this object's title must be non-null, while a null
        // title on r simply gives false.
        return this.title.equals(r.getTitle()) && 
                this.latitudeE6 == r.getLatitudeE6() && 
                this.longitudeE6 == r.getLongitudeE6();
    }
    
    public boolean matchesStation(Station station) {
        // Builds "longitude,latitude" in degrees from the Java double text, e.g. 116397000 and
        // 39908000 give "116.397,39.908"; the match is exact string equality, so the station
        // string must use the same order and number formatting.
        String coord = new StringBuilder(String.valueOf(getLongitudeE6() / 1E6))
        .append(",")
        .append(String.valueOf(getLatitudeE6() / 1E6))
        .toString();
        return coord.equals(station.getCoordinateString());
    }
    
    public boolean hasLatitude() {
        // Only positive values count as present, so zero and negative coordinates both read as
        // absent.
        return latitudeE6 > 0;
    }

    public boolean hasLongitude() {
        return longitudeE6 > 0;
    }
    
    public void setLocation(Location location) {
        // Casting truncates toward zero, dropping digits past the sixth decimal place.
        latitudeE6 = (int) (location.getLatitude() * 1E6);
        longitudeE6 = (int) (location.getLongitude() * 1E6);
    }
    
    public Location toLocation() {
        // The provider name is empty; only latitude and longitude are set on the returned
        // Location.
        Location location = new Location("");
        location.setLatitude(getLatitudeE6() / 1E6);
        location.setLongitude(getLongitudeE6() / 1E6);
        return location;
    }
    
    public static List<ReminderData> fromCursor(Cursor cursor) {
        List<ReminderData> results = new ArrayList<ReminderData>();
        
        // One ReminderData per ReminderInfo from the cursor; note, end time, repeat, station and
        // ringtone settings stay at their defaults.
        for (ReminderInfo info : ReminderInfo.listFromCursor(cursor)) {
            ReminderData data = new ReminderData();
            
            data.setTitle(info.title);
            data.setLatitudeE6(info.latE6);
            data.setLongitudeE6(info.lngE6);
            data.setStartTime(info.created);
            
            results.add(data);
        }
        
        return results;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
}
