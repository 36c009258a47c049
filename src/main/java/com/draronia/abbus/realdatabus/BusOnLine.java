/*
 * Holds one real-time record of a bus on a line: line and stop names, direction, distance, state
 * codes, timestamps, position, vehicle number and stop counts, mostly as strings that start empty.
 * It is passed between components as a Parcelable, written and read field by field in one fixed
 * order. Helper methods parse its strings on demand: distance as a float, minutes since or until a
 * date-time string, and whether the bus is on or near a given station's line.
 */
package com.draronia.abbus.realdatabus;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abbus.station.Station;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.DateUtil;
import com.draronia.common.util.ParcelUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BusOnLine implements Parcelable, ResultType {
	/**
	 * Rebuilds instances through BusOnLineCreator, which calls the package-private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<BusOnLine> CREATOR = new BusOnLineCreator();

    /**
     * Shared by every instance; formatTime uses it to turn epoch seconds into a local date-time
     * string.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private String lineName = "";
	private String stopName = "";
	private String direction = "";
	private String distance = "";
	private String stateCode = "";
	private String arriveStamp = "";
	private String description = "";
	private String estimate = "";
	private String updateStamp = "";
	private int lineId;
	private String endStation = "";
	private String arriveTime = "";
	private double latitude = -1;
	private double longitude = -1;
	private int seqNo;
	private String carNo = "";
	private String state = "";
	private boolean arrived;
	private int stopCount;
	private int stationsLeft;
	/**
	 * Unlike the other string fields, lineDetail starts as null rather than empty.
	 */
	private String lineDetail;

	public BusOnLine() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later value. description, estimate and updateStamp are not in the parcel,
	 * so they keep their empty defaults, and hasEstimate is therefore true on a rebuilt object.
	 */
	BusOnLine(Parcel in) {
		lineName = ParcelUtil.readNullableString(in);
		stopName = ParcelUtil.readNullableString(in);
		direction = ParcelUtil.readNullableString(in);
		lineId = in.readInt();
		distance = ParcelUtil.readNullableString(in);
		stateCode = ParcelUtil.readNullableString(in);
		arriveStamp = ParcelUtil.readNullableString(in);
		endStation = ParcelUtil.readNullableString(in);
		arriveTime = ParcelUtil.readNullableString(in);
		latitude = in.readDouble();
		longitude = in.readDouble();
		seqNo = in.readInt();
		carNo = ParcelUtil.readNullableString(in);
		state = ParcelUtil.readNullableString(in);
		arrived = ParcelUtil.readBoolean(in);
		stopCount = in.readInt();
		stationsLeft = in.readInt();
		lineDetail = ParcelUtil.readNullableString(in);
	}

	@Override
	public String toString() {
		// The three stamps go through formatTime, which expects epoch seconds; a stamp that is not
		// a number prints a stack trace and shows as an empty field.
		return lineName + "," + stopName + "," + direction + "," + lineId + ","
				+ distance + "," + stateCode + "," + formatTime(arriveStamp) + ","
				+ description + "," + estimate + ","
				+ formatTime(updateStamp) + "," + formatTime(arriveTime) + "," + latitude + ","
				+ longitude;
	}


	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeNullableString(dest, lineName);
		ParcelUtil.writeNullableString(dest, stopName);
		ParcelUtil.writeNullableString(dest, direction);
		dest.writeInt(lineId);
		ParcelUtil.writeNullableString(dest, distance);
		ParcelUtil.writeNullableString(dest, stateCode);
		ParcelUtil.writeNullableString(dest, arriveStamp);
		ParcelUtil.writeNullableString(dest, endStation);
		ParcelUtil.writeNullableString(dest, arriveTime);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(seqNo);
		ParcelUtil.writeNullableString(dest, carNo);
		ParcelUtil.writeNullableString(dest, state);
		ParcelUtil.writeBoolean(dest, arrived);
		dest.writeInt(stopCount);
		dest.writeInt(stationsLeft);
		ParcelUtil.writeNullableString(dest, lineDetail);
	}

	public void setDirection(String dir) {
		this.direction = dir;
	}

	public String getDirection() {
		return direction;
	}

    /**
     * 设置实时公交线路id
     */
    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    /**
     * 返回实时公交线路id
     */
    public int getLineId() {
        return lineId;
    }

	/**
	 * 设置距离
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

    /**
     * 获得距离
     */
    public float getDistance() {
        // Any parse failure is swallowed, so null, empty or non-numeric text gives -1; for example
        // "352.5" gives 352.5.
        float ret = -1;
        try {
            ret = Float.valueOf(distance);
        } catch (Exception e) {
        }

        return ret;
    }

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getArriveTime() {
		return arriveTime;
	}

    /**
     * 设置纬度
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * 返回纬度
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 设置经度
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 返回经度
     */
    public double getLongitude() {
        return longitude;
    }

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean hasArrived() {
		return arrived;
	}

	public void setArrived(boolean arrived) {
		this.arrived = arrived;
	}

    /**
     * 获得站数
     */
    public int getStopCount() {
        return stopCount;
    }

    /**
     * 设置站数
     */
    public void setStopCount(int stopCount) {
        this.stopCount = stopCount;
    }

	public void setStationsLeft(int stationsLeft) {
		this.stationsLeft = stationsLeft;
	}

    public String getLineDetail() {
        return lineDetail;
    }

    public void setLineDetail(String lineDetail) {
        this.lineDetail = lineDetail;
    }

	public void setDescription(String description) {
		this.description = description;
	}

    public boolean isValid() {
        return !isInvalid();
    }

    public boolean isInvalid() {
        return "-1".equals(stateCode);
    }

    public boolean hasEstimate() {
        return !"-1".equals(estimate);
    }

    public boolean isOnStation(Station station) {
        // True when the station is on this bus's line and the estimate is exactly "-1"; an empty
        // estimate counts as having one.
        return (station.getLineId() == lineId) && !hasEstimate();
    }

    public long minutesSince(String stamp) {
        // Treats the parsed stamp as epoch milliseconds, and integer division truncates: a stamp
        // 150,000 ms in the past gives 2.
        return (System.currentTimeMillis() - DateUtil.parseDateTime(stamp)) / 60000;
    }

    public long minutesUntil(String stamp) {
        // Returns -1 for a null or empty stamp. Otherwise the millisecond gap is divided by
        // 60,000: 150,000 ms ahead gives 2, 30,000 ms ahead gives 0 and is then raised to 1, and
        // 30,000 ms in the past stays 0 because its remainder is negative. A gap of -60,000 to
        // -119,999 ms also yields -1, the same as the empty case.
        long ret = -1;
        if (!TextUtils.isEmpty(stamp)) {
            long time = DateUtil.parseDateTime(stamp);
            long now = System.currentTimeMillis();
            long diff = time - now;
            ret = diff / 60000;
            // 不足一分钟但尚未到达时按一分钟计
            if (ret == 0 && (diff % 60000) > 0) {
                ret = 1;
            }
        }
        return ret;
    }

    public String formatDistance( float distance ) {
        StringBuffer buffer = new StringBuffer();
        // Divides by 1000 and keeps one decimal, so 1234 becomes "1.2"; zero or negative input
        // gives "0". The decimal separator follows the default locale.
        if (distance > 0) {
            distance = distance / 1000L;
            buffer.append(new DecimalFormat("#0.0").format(distance));
        } else {
            buffer.append("0");
        }
        return buffer.toString();
    }

    public boolean isNearStation(Station station) {
        // Relies on getDistance, so a distance that fails to parse becomes -1 and also passes the
        // under-300 test.
        return (station.getLineId() == lineId) && (getDistance() < 300);
    }

    /**
     * 格式化时间
     */
    private String formatTime( String time ) {
        String normalTime = "";
        try {
            // The value is taken as seconds since the epoch and scaled to milliseconds for Date.
            long l = Long.parseLong(time);
            normalTime = dateFormat.format(new Date(l * 1000));
        } catch ( Exception e ) {
            e.printStackTrace();
            System.out.println("格式化时间出错");
        }
        return normalTime;
    }
}
