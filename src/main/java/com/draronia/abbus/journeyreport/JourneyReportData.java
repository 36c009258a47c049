/*
 * Parcelable state of one bus-journey report. It holds the line and its stations, the boarding and
 * alighting station names and the user's position. It also holds distances, counts, times, average
 * speed, path points, flags for recording, pausing, syncing and submission, and a result code.
 * writeToParcel and the Parcel constructor move every field in one fixed order, so a field added
 * to one must be added at the same spot in the other. Display helpers give a clamped average
 * speed, HH:mm clock times and distances divided by 1000 to one decimal.
 */
package com.draronia.abbus.journeyreport;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.abbus.line.LineList;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.ui.DebugLogger;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.ParcelUtil;
import com.draronia.common.util.SafeParser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 上报所需的全部数据, 包括显示数据，需要提交给服务器的所有数据
 */
public class JourneyReportData implements ResultType,Parcelable {

	public float undoneDistance;
	/**
	 * Stays -1 until set; the map screen treats a positive value as seconds from now, multiplying
	 * by 1000 and adding the current time before formatting.
	 */
	public long expectedArriveTime = -1L;
	public String startStationName = "";
	private String endStationName = "";
	public int undoneStationCount;
	public int passStationCount;
	public LineList.BusLine busLine = new LineList.BusLine();
	public int stationIndex;
	public int lineIndex;
	public int currentIndex;
	public String note = "";
	public List<Station> stations = new ArrayList<Station>();

	public int ordinal;

	private long goneTime;
	private float averageSpeed;
	public String pathPoints;
	public boolean isSubmitted;
	public UserCurrentPosition currentPosition = new UserCurrentPosition();
	private float goneDistance;
	public boolean isRecording;

	/**
	 * Stays -1 until a result is recorded; the map screen copies the code it receives into the
	 * stored report once the report is submitted.
	 */
	public int reportResultCode = -1;

	public static int CODE_SUCCESS = 200;
	public static int CODE_TIMEOUT = 301;
	public static int CODE_CANCELLED = 302;
	public static int CODE_ARRIVED = 303;
	public static int CODE_SERVER_ERROR = 501;

	public boolean isSynced;

	public boolean isPaused;

	public static final Creator<JourneyReportData> CREATOR = new JourneyReportDataCreator();

	public JourneyReportData() {
	}

	/**
	 * Reads follow writeToParcel exactly; totalStationCount sits between passStationCount and
	 * currentIndex in the parcel although it is declared further down. The stations list already
	 * exists, so readList fills it in place.
	 */
	public JourneyReportData(Parcel in) {
		isRecording = ParcelUtil.readBoolean(in);
		isSubmitted = ParcelUtil.readBoolean(in);
		isSynced = ParcelUtil.readBoolean(in);
		isPaused = ParcelUtil.readBoolean(in);
		busLine = in.readParcelable(LineList.BusLine.class.getClassLoader());
		currentPosition = in.readParcelable(UserCurrentPosition.class.getClassLoader());
		in.readList(stations, Station.class.getClassLoader());
		startStationName = ParcelUtil.readNullableString(in);
		setEndStationName(ParcelUtil.readNullableString(in));
		note = ParcelUtil.readNullableString(in);
		pathPoints = ParcelUtil.readNullableString(in);
		reportResultCode = in.readInt();
		undoneStationCount = in.readInt();
		stationIndex = in.readInt();
		lineIndex = in.readInt();
		passStationCount = in.readInt();
		totalStationCount = in.readInt();
		currentIndex = in.readInt();
		ordinal = in.readInt();
		setAverageSpeed(in.readFloat());
		undoneDistance = in.readFloat();
		setGoneDistance(in.readFloat());
		expectedArriveTime = in.readLong();
		setGoneTime(in.readLong());
	}

	public boolean hasEndStation() {
		return !TextUtils.isEmpty(getEndStationName());
	}

	/**
	 * True whenever the report is submitted; otherwise the inverse of AppUtils.isServiceRunning
	 * for JourneyReportService.
	 */
	public boolean isServiceRunning(Context context) {
		return isSubmitted ? true : !AppUtils.isServiceRunning(context, JourneyReportService.class.getName());
	}

  public void updateAverageSpeed() {
    // Float division of distance by time, then clamped to 2..15; a zero goneTime with a positive
    // distance gives an infinite quotient, which clamps to 15.
    float averageSpeed = getGoneDistance()/getGoneTime();
    if(averageSpeed > 15) {
      averageSpeed = 15.0f;
    } else if(averageSpeed < 2) {
      averageSpeed = 2.0f;
    } else {
    	// In range, the value is rounded to one decimal by formatting with US symbols, so the
    	// separator is always '.', and then parsing the text back: 7.44 becomes 7.4.
    	averageSpeed = SafeParser.parseFloat(new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US)).format(averageSpeed));
    }
    
    setAverageSpeed(averageSpeed);
    
  }
  public String formatTime(long time) {
    // Uses the default locale and time zone; zero or negative times give an empty string.
    return time<=0 ? "" : new SimpleDateFormat("HH:mm").format(new Date(time));
  }
  
  public int totalStationCount;

  public String formatDistance(float distance) {
    // Anything under 100, zero and negatives included, shows as 100; the value is then divided by
    // 1000 and formatted to one decimal in the default locale, so 2500 gives 2.5 and 40 gives 0.1.
    if(distance < 100) {
      distance = 100;
    }
    return new StringBuffer().append(new DecimalFormat("#0.0").format(distance/1000f)).toString();
 }
  
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeBoolean(dest, isRecording);
		ParcelUtil.writeBoolean(dest, isSubmitted);
		ParcelUtil.writeBoolean(dest, isSynced);
		ParcelUtil.writeBoolean(dest, isPaused);
		dest.writeParcelable(busLine, flags);
		dest.writeParcelable(currentPosition, flags);
		dest.writeList(stations);
		ParcelUtil.writeNullableString(dest, startStationName);
		ParcelUtil.writeNullableString(dest, getEndStationName());
		ParcelUtil.writeNullableString(dest, note);
		ParcelUtil.writeNullableString(dest, pathPoints);
		dest.writeInt(reportResultCode);
		dest.writeInt(undoneStationCount);
		dest.writeInt(stationIndex);
		dest.writeInt(lineIndex);
		dest.writeInt(passStationCount);
		dest.writeInt(totalStationCount);
		dest.writeInt(currentIndex);
		dest.writeInt(ordinal);
		// Written through the getter, so a stored speed of zero or below comes back as 2.0 after a
		// parcel round trip.
		dest.writeFloat(getAverageSpeed());
		dest.writeFloat(undoneDistance);
		dest.writeFloat(getGoneDistance());
		dest.writeLong(expectedArriveTime);
		dest.writeLong(getGoneTime());
	}
	

	@Override
	public String toString() {
		return new StringBuffer().append("mJourneyReportStartStation = ").append(startStationName).append(" ")
				.append("mJourneyReportEndStation = ").append(getEndStationName()).append(" ")
				.append("mUndoneStationCount = ").append(undoneStationCount).append(" ")
				.append("mUndoneDistance = ").append(undoneDistance).append(" ")
				.append("mExpectedArriveTime = ").append(expectedArriveTime).append(" ")
				.append("mGoneDistance = ").append(getGoneDistance()).append(" ").append("mPassStationCount = ")
				.append(passStationCount).append(" ").append("mGoneTime = ").append(getGoneTime()).append(" ")
				.append("mAverageSpeed = ").append(getAverageSpeed()).append(" ")
				.append("\n ====user current position==== \n").append(currentPosition.toString()).toString();

	}

	public String getEndStationName() {
		return endStationName;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public long getGoneTime() {
		return goneTime;
	}

	public void setGoneTime(long goneTime) {
		this.goneTime = goneTime;
	}

	public float getAverageSpeed() {
		// Never returns zero or less: a non-positive stored speed reads as the same 2.0 floor that
		// updateAverageSpeed applies.
		return averageSpeed <= 0 ? 2.0f : averageSpeed;
	}

	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public float getGoneDistance() {
		return goneDistance;
	}

	public void setGoneDistance(float goneDistance) {
		this.goneDistance = goneDistance;
	}

	public Station getCurrentStation() {
    // Logs a captured stack trace on every call, whatever the data; the station falls back to
    // nearestStation when the position has no current station.
    DebugLogger.logValue(this,"data is null" + AppUtils.stackTraceToString(new Exception()));
   		
		Station currentStation = currentPosition.getCurrentStation();
		return currentStation == null ? currentPosition.nearestStation : currentStation;
	}

	public int getLastStationIndex() {
		// Needs a non-empty stations list, otherwise get throws; it returns the last station's
		// sortIndex less one, so a last sortIndex of 12 gives 11.
		return stations.get(stations.size() - 1).sortIndex - 1;
	}
}
