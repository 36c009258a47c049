/*
 * Plain data holder for one geographic reminder row, built from a database cursor and passable
 * between components as a Parcelable. fromCursor reads the current row column by column through
 * lenient helpers that turn a missing column or an unparseable number into -1 or an empty string
 * instead of failing, and listFromCursor walks a whole cursor with it. Coordinates are stored as
 * integer millionths of a degree and converted back by toLocation.
 */
package com.draronia.georeminder;

import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.common.types.ResultType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地理提醒的数据类型
 * 数据存放到数据库后，使用Cursor，将其封装到对象中
 */
public class ReminderInfo implements Parcelable, ResultType {

	public long id;
	public int state;
	public String title;
	public String description;
	/**
	 * Latitude in millionths of a degree, as toLocation divides it by 1E6.
	 */
	public int latE6;
	public int lngE6;
	/**
	 * Set to -1 when the cond column lacks the $distance pattern.
	 */
	public int notifyDistance;
	public int reminderDistance;
	public long created;
	public long reminderTime;
	public String stations;
	public int type;
	public String hash;
	public int index;
	public int stationType;

	/**
	 * 从Cursor的当前行读取一条地理提醒
	 */
	public static ReminderInfo fromCursor(Cursor cursor) {
		// Reads only the cursor's current row and never moves the cursor.
		ReminderInfo rule = new ReminderInfo();
		rule.id = getLongColumn(cursor,
				"_id");
		rule.state = getIntColumn(cursor,
				"state");
		rule.title = getStringColumn(cursor,
				"title");
		rule.description = getStringColumn(cursor,
				"desc");
		rule.stations = getStringColumn(cursor,
				"stations");

		// loc holds latitude and longitude as two comma-separated integers; each part is trimmed
		// and parsed, giving -1 for a bad number.
		String[] loc = getStringColumn(
				cursor,
				"loc").split(",");
		rule.latE6 = parseIntSafe(loc[0]);
		rule.lngE6 = parseIntSafe(loc[1]);

		// cond 形如 $distance<500，取出其中的距离
		String distance = "\\$distance([<|>])([0-9]+)";
		String cond = getStringColumn(cursor,
				"cond");
		Pattern pat = Pattern.compile(distance);
		Matcher m = pat.matcher(cond);
		// matches() needs the whole string to fit, so any extra text around the condition gives
		// -1, while "$distance>1200" gives 1200.
		if (m.matches())
			rule.notifyDistance = parseIntSafe(m.group(2));
		else
			rule.notifyDistance = -1;
		rule.reminderDistance = getIntColumn(cursor,
				"distance_reminder");

		rule.created = getLongColumn(cursor,
				"date_created");
		rule.reminderTime = getLongColumn(cursor,
				"data_reminder");
		rule.type = getIntColumn(cursor,
				"type");
		rule.hash = getStringColumn(cursor,
				"hash");
		rule.index = getIntColumn(cursor,
				"transfer_index");
		rule.stationType = getIntColumn(cursor,
				"station_type");
		return rule;
	}

	public static List<ReminderInfo> listFromCursor(Cursor c) {
		List<ReminderInfo> list = new ArrayList<ReminderInfo>();
		if (c.getCount() > 0) {
			// Starts from the first row whatever the cursor's position was, and leaves the cursor
			// after the last row; closing the cursor stays with the caller.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ReminderInfo rule = fromCursor(c);
				list.add(rule);
				c.moveToNext();
			}
		}
		return list;
	}

	public static long getLongColumn(Cursor c, String columnName) {
		// -1 marks a missing column or a failed read, which callers cannot tell apart from a
		// stored -1.
		long l = -1;
		try {
			l = c.getLong(c.getColumnIndexOrThrow(columnName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	public static int getIntColumn(Cursor c, String columnName) {
		int v = -1;
		try {
			v = c.getInt(c.getColumnIndexOrThrow(columnName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Trims before parsing, so " 500 " gives 500; null or non-numeric input gives -1.
	 */
	public static int parseIntSafe(String s) {
		int v = -1;
		try {
			v = Integer.parseInt(s.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public static String getStringColumn(Cursor c, String columnName) {
		// Falls back to an empty string when the column is missing or the read throws.
		String s = "";
		try {
			s = c.getString(c.getColumnIndexOrThrow(columnName));
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return s;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("ReminderInfo [");
		b.append("mId=");
		b.append(id);
		b.append(", ");
		b.append("mState=");
		b.append(state);
		b.append(", ");
		b.append("mTitle=");
		b.append(title);
		b.append(", ");
		b.append("mDescription=");
		b.append(description);
		b.append(", ");
		b.append("mStations");
		b.append(stations);
		b.append(", ");
		b.append("mLatE6=");
		b.append(latE6);
		b.append(", ");
		b.append("mLngE6=");
		b.append(lngE6);
		b.append(", ");
		b.append("mNotifyDistance=");
		b.append(notifyDistance);
		b.append(", ");
		b.append("mCreated=");
		b.append(created);
		b.append(", ");
		b.append("mType=");
		b.append(type);
		b.append(", ");
		b.append("mHash=");
		b.append(hash);
		b.append(", ");
		b.append("mIndex=");
		b.append(index);
		b.append(", ");
		b.append("mStationType=");
		b.append(stationType);
		b.append(", ");
		b.append("mReminderTime=");
		b.append(reminderTime);
		b.append(", ");
		b.append("mReminderDistance=");
		b.append(reminderDistance);
		b.append("]");
		return b.toString();
	}

	/**
	 * Hidden so that instances come only from a cursor or a parcel.
	 */
	private ReminderInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding a field means
	 * changing both in step.
	 */
	ReminderInfo(Parcel in) {
		this.id = in.readLong();
		this.state = in.readInt();
		this.title = in.readString();
		this.description = in.readString();
		this.latE6 = in.readInt();
		this.lngE6 = in.readInt();
		this.notifyDistance = in.readInt();
		this.reminderDistance = in.readInt();
		this.created = in.readLong();
		this.reminderTime = in.readLong();
		this.stations = in.readString();
		this.type = in.readInt();
		this.hash = in.readString();
		this.index = in.readInt();
		this.stationType = in.readInt();
	}

	public static final Parcelable.Creator<ReminderInfo> CREATOR = new ReminderInfoCreator();

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(state);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeInt(latE6);
		dest.writeInt(lngE6);
		dest.writeInt(notifyDistance);
		dest.writeInt(reminderDistance);
		dest.writeLong(created);
		dest.writeLong(reminderTime);
		dest.writeString(stations);
		dest.writeInt(type);
		dest.writeString(hash);
		dest.writeInt(index);
		dest.writeInt(stationType);
	}

	/**
	 * 此地理提醒的地理坐标
	 */
	public Location toLocation() {
		Location location = new Location("Reminder");
		// For example, a latE6 of 31230000 becomes latitude 31.23.
		location.setLatitude((double) latE6 / 1E6);
		location.setLongitude((double) lngE6 / 1E6);
		return location;
	}

}
