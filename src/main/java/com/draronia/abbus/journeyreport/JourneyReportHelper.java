/*
 * Static geometry helpers for live bus journey reporting: they snap a position to a bus line, find
 * the next station, and measure straight-line and along-line distances that drive arrival and end
 * checks. Station and line coordinates are strings passed through the shared converter before a
 * haversine distance against the raw Location. Most public methods catch exceptions and return a
 * sentinel (null, -1 or 0) instead of throwing. nearestStation and findNextStation are the base
 * that isJourneyEnded, distanceToLine and EndReportTask build on, and locationToString and
 * stringToLocation form a text round-trip for stored positions.
 */
package com.draronia.abbus.journeyreport;

import android.location.Location;

import com.draronia.abbus.line.LineList;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.common.util.AppUtils;
import com.draronia.common.util.CoordinateConverter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JourneyReportHelper {

	/**
	 * One shared converter; every string coordinate in this class goes through it before any
	 * distance is computed.
	 */
	private static CoordinateConverter2 coordParser = new CoordinateConverter2();

	/**
	 * 计算点到线路的最小距离
	 */
	public static double distanceToLine(LineList.BusLine line, Location location) {
		// Works on the stretch between the next station and the one before it. The extraInfo
		// offsets map both stations to point indexes in coordinateList; those points are
		// converted, deduplicated by the set and sorted by distance to the position. Any exception
		// yields -1, including an empty point list reaching list.get(0).
		try {
			double distance = -1;
			Station nearestStation = findNextStation(line, location);
			if (nearestStation != null) {
				Station previousStation = line
						.findStationByIndex(nearestStation.sortIndex - 1);
				// No previous station means the next station is the first one, so the plain
				// distance to it is returned.
				if (previousStation == null) {
					distance = distanceToCoordinate(location,
							nearestStation.location);
					TraceLogger.trace("b点线路距离 " + distance + "米");
					return distance;
				}
				// 发车站点2里面的值，表示这两个线路站点坐标点之间点偏移量
				// 当for循环执行到该值对应到下标时把该坐标点存储到lineCoordinators结合里面
				String[] station2 = line.extraInfo.split(",");
				// Each entry lines up with a station at sortIndex - 1; findValidIndex skips '-1'
				// entries, searching backward for the start and forward for the end.
				int sortIndexFrom = findValidIndex(station2,
						previousStation.sortIndex - 1, true);
				int sortIndexTo = findValidIndex(station2,
						nearestStation.sortIndex - 1, false);
				Set<GeoPoint> points = new HashSet<GeoPoint>();

				String[] lineCoordinatorList = line.coordinateList.split(",");
				// 取前后两个点之间的所有坐标点存到数据结合里面
				for (int i = sortIndexFrom; i <= sortIndexTo; i++) {
					// Point i occupies entries 2i and 2i+1 of the flat 'lon,lat,lon,lat' list.
					String[] blon = { lineCoordinatorList[i * 2],
							lineCoordinatorList[i * 2 + 1] };
					double[] point = coordParser.convert(blon);
					// GeoPoint takes latitude then longitude in integer millionths of a degree, so
					// 39.9 becomes 39900000.
					points.add(new GeoPoint((int) (point[1] * 1E6),
							(int) (point[0] * 1E6)));
				}

				List<GeoPoint> list = new ArrayList<GeoPoint>();
				list.addAll(points);
				Collections.sort(list, new GeoPointDistanceComparator(location));
				GeoPoint geoPoint = new GeoPoint(
						(int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6));
				// One point gives a point distance and two give one segment. With three or more,
				// the two segments formed by the three nearest points are tried and the shorter
				// wins.
				if (list.size() < 2) {
					distance = (int) AppUtils.distanceBetweenPoints(
							list.get(0), geoPoint);
				} else if (list.size() == 2) {
					distance = pointToRouteDistance(geoPoint, list.get(0),
							list.get(1));
				} else {
					distance = Math.min(
							pointToRouteDistance(geoPoint, list.get(0),
									list.get(1)),
							pointToRouteDistance(geoPoint, list.get(1),
									list.get(2)));
				}
			} else {
				TraceLogger.trace("求点到线路的最小距离 nearestStation 竟然是空");
			}
			TraceLogger.trace("a点线路距离 " + distance + "米");
			return distance;
		} catch (Exception e) {
			TraceLogger.writeTrace("点线距离" + e.toString());
		}
		return -1;
	}

	private static int findValidIndex(String[] station2, int index,
			boolean findPrev) {
		// Returns the first entry that is not '-1', walking down from index when findPrev is true
		// and up otherwise, parsed as an int. Example: {"0","-1","12"} at index 1 gives 0 backward
		// and 12 forward. A null array, an out-of-range index, no match or an unparsable entry all
		// give -1.
		if (station2 == null || index < 0 || index > station2.length - 1) {
			return -1;
		}
		if (findPrev) {
			for (int i = index; i >= 0; i--) {
				if (!"-1".equals(station2[i])) {
					return parseIntOr(station2[i], -1);
				}
			}
		} else {
			for (int i = index; i < station2.length; i++) {
				if (!"-1".equals(station2[i])) {
					return parseIntOr(station2[i], -1);
				}
			}
		}
		return -1;
	}

	/**
	 * 点到线段的距离
	 */
	private static int pointToRouteDistance(GeoPoint geoPoint,
			GeoPoint linePoint1, GeoPoint linePoint2) {
		// Side lengths are truncated to whole units before the angle test.
		int lineDis = (int) AppUtils.distanceBetweenPoints(geoPoint,
				linePoint1);
		int lineDis2 = (int) AppUtils.distanceBetweenPoints(linePoint1,
				linePoint2);
		int lineDis3 = (int) AppUtils.distanceBetweenPoints(linePoint2,
				geoPoint);
		// 线段两端的夹角都是锐角时，返回点到线段的垂直距离
		if (isAcuteTriangle(lineDis2, lineDis3, lineDis)) {
			return triangleHeight(geoPoint, linePoint1, linePoint2);

		} else {
			// 否则返回到两个端点距离中较小的那个
			return Math.min((int) AppUtils.distanceBetweenPoints(geoPoint,
					linePoint1), (int) AppUtils.distanceBetweenPoints(geoPoint,
					linePoint2));
		}
	}

	/**
	 * 判断线段两端点处的夹角是否都是锐角，即点到线段的垂足是否落在线段内
	 */
	private static boolean isAcuteTriangle(int lineDis2, int lineDis3,
			int lineDis) {
		// Law of cosines: the first angle is at linePoint1, between sides lineDis2 and lineDis and
		// opposite lineDis3; the second is at linePoint2, between lineDis2 and lineDis3. A
		// zero-length side makes the ratio NaN or infinite, acos returns NaN, the test is false,
		// and the caller falls back to the nearer endpoint.
		int acuteAngle = 90;
		if (Math.toDegrees(Math.acos(((double) lineDis2 * lineDis2
				+ (double) lineDis * lineDis - (double) lineDis3 * lineDis3)
				/ (2.0 * lineDis2 * lineDis))) < acuteAngle
				&& Math.toDegrees(Math.acos(((double) lineDis2 * lineDis2
						+ (double) lineDis3 * lineDis3 - (double) lineDis
						* lineDis)
						/ (2.0 * lineDis2 * lineDis3))) < acuteAngle) {
			return true;
		}
		return false;
	}

	/**
	 * 计算三角形的垂线长度
	 */
	private static int triangleHeight(GeoPoint geoPoint, GeoPoint linePoint1,
			GeoPoint linePoint2) {
		// 边长
		double aLength = AppUtils
				.distanceBetweenPoints(geoPoint, linePoint1);
		double bLength = AppUtils.distanceBetweenPoints(linePoint1,
				linePoint2);
		double cLength = AppUtils
				.distanceBetweenPoints(linePoint2, geoPoint);
		// 半周长
		double p = (aLength + bLength + cLength) / 2;
		// 海伦公式求面积，再求底边上的高
		double s = Math.sqrt(p * (p - aLength) * (p - bLength) * (p - cLength));
		// Area equals base times height over two, so height is 2s / b with base b = |linePoint1
		// linePoint2|. Example: |AB| = 10 and |PA| = |PB| = 13 give p = 18, s = sqrt(18·5·5·8) =
		// 60 and a height of 12.
		int distance = (int) (2 * s / bLength);
		return distance;
	}

	private static int parseIntOr(String intStr, int defaultValue) {
		try {
			// Any parse failure, including a null string, returns defaultValue.
			return Integer.parseInt(intStr);
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * 下一站
	 */
	public static Station findNextStation(LineList.BusLine line, Location location) {
		try {
			// Starts from the station nearest in a straight line; the first and last stations are
			// returned as they are.
			Station nearestStation = nearestStation(line, location);

			final int index = nearestStation.sortIndex;
			if (index == 1 || index == line.stations.size()) {
				return line.findStationByIndex(index);
			}
			Station prevStation = line.findStationByIndex(index - 1);
			double[] prevStationLoc = coordParser
					.convert(prevStation.location.split(","));
			double[] nearestStationLoc = coordParser
					.convert(nearestStation.location.split(","));
			double prevDisc = AppUtils.haversineDistance(prevStationLoc[0],
					prevStationLoc[1], nearestStationLoc[0],
					nearestStationLoc[1]);
			double currentDisc = AppUtils.haversineDistance(prevStationLoc[0],
					prevStationLoc[1], location.getLongitude(),
					location.getLatitude());
			// If the position is farther from the previous station than the nearest station is,
			// the nearest station counts as passed and the following one is returned. Example:
			// previous to nearest 500 m and previous to position 620 m gives index + 1, while 450
			// m keeps the nearest. If index + 1 has no station the method returns null, as it does
			// on any exception, such as an empty line.
			if (currentDisc > prevDisc) {
				Station nextStation = line.findStationByIndex(index + 1);
				if (nextStation != null) {
					return nextStation;
				}
			} else {
				return nearestStation;
			}
		} catch (Exception e) {
			TraceLogger.trace("next station exception : " + e.toString());
		}
		return null;
	}

	/**
	 * 对线路站点按照距离当前位置由近到远排序，返回排序后的副本
	 */
	public static List<Station> sortStationsByDistance(LineList.BusLine line,
			Location location) {
		// Copies into a new list so sorting never reorders line.stations.
		List<Station> stations = line.stations;
		List<Station> sortedStations = new ArrayList<Station>();
		for (Station station : stations) {
			sortedStations.add(station);
		}
		Collections.sort(sortedStations,
				new StationDistanceComparator(location));
		return sortedStations;
	}

	/**
	 * 当前站与目标站之间的距离
	 */
	public static int distanceAlongLine(LineList.BusLine line, Location current,
			Location station) {
		// Snaps both positions to their nearest line points by scanning the flat coordinate list
		// two entries at a time, then sums the line between them. A null argument or any exception
		// returns 0.
		int distance = 0;
		if (current == null || station == null || line == null) {
			return distance;
		}
		try {
			String[] lineCoord = line.coordinateList.split(",");
			int i = 0;
			double result = Double.MAX_VALUE;
			int index1 = 0;
			while (i < lineCoord.length) {
				String[] blon = { lineCoord[i], lineCoord[i + 1] };
				double[] junk = coordParser.convert(blon);
				double closest = AppUtils.haversineDistance(junk[0], junk[1],
						current.getLongitude(), current.getLatitude());
				if (closest < result) {
					result = closest;
					index1 = i;
				}
				i = i + 2;
			}
			i = 0;
			result = Double.MAX_VALUE;
			int index2 = 0;
			while (i < lineCoord.length) {
				String[] blon = { lineCoord[i], lineCoord[i + 1] };
				double[] junk = coordParser.convert(blon);
				double closest = AppUtils.haversineDistance(junk[0], junk[1],
						station.getLongitude(), station.getLatitude());
				if (closest < result) {
					result = closest;
					index2 = i;
				}
				i = i + 2;
			}
			// Both positions snap to the same line point, so the straight-line distance is the
			// only measure used.
			if (index1 == index2) {
				distance = (int) AppUtils.haversineDistance(
						current.getLongitude(), current.getLatitude(),
						station.getLongitude(), station.getLatitude());
			} else {
				double sum = 0;
				// Sums segments from index1 up to index2. With index1 = 0 and index2 = 6,
				// segments 0→2, 2→4 and 4→6 are summed. If index2 is not after index1, the
				// sum stays 0.
				for (int t = index1; t < index2; t += 2) {
					String[] point1 = { lineCoord[t], lineCoord[t + 1] };
					String[] point2 = { lineCoord[t + 2], lineCoord[t + 3] };
					double[] juncon1 = coordParser.convert(point1);
					double[] juncon2 = coordParser.convert(point2);
					sum += AppUtils.haversineDistance(juncon1[0], juncon1[1],
							juncon2[0], juncon2[1]);
				}
				int straightDisc = (int) distanceBetween(
						current.getLongitude(), current.getLatitude(),
						station.getLongitude(), station.getLatitude());
				int lineDis = (int) sum;
				// The larger of path length and straight distance is returned, so the result never
				// falls below the straight line. A sum of 0 when index2 precedes index1 still
				// yields the straight distance.
				if (lineDis <= straightDisc) {
					distance = straightDisc;
				} else {
					distance = lineDis;
				}
			}
		} catch (Exception e) {
			TraceLogger.writeTrace("distance between:" + e.toString());
		}
		return distance;
	}

	public static float distanceAlongLineTo(LineList.BusLine line, String coordinate,
			Location location) {
		// Converts coordinate to a Location and measures from it to location along the line. It
		// returns -1 when the coordinate fails isValidCoordinate, and the int result is widened to
		// float.
		float distance = -1;
		if (!isValidCoordinate(coordinate)) {
			return distance;
		}
		String[] commKey1 = coordinate.split(",");
		double[] coord = coordParser.convert(commKey1);
		Location stationLoca = new Location("");
		stationLoca.setLongitude(coord[0]);
		stationLoca.setLatitude(coord[1]);
		distance = distanceAlongLine(line, stationLoca, location);
		return distance;
	}

	private static boolean isValidCoordinate(String gps) {
		try {
			// Only checks that a second comma-separated part exists and is longer than three
			// characters. A null string or a missing part lands in the catch and gives false.
			String graph = gps.split(",")[1];
			if (graph.length() > 3) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 判断当前位置是不是即将到达目标点
	 *
	 * @param location
	 *            当前位置
	 * @param station
	 *            要下车的站点
	 */
	public static boolean isNearStation(Location location, Station station) {
		if (station == null || !station.hasValidCoordinate()) {
			return false;
		}
		// A negative distance means the coordinate could not be used. The getRideCount threshold
		// is inclusive here, while isJourneyEnded uses a strict less-than.
		double disc = distanceToNextStation(location, station);
		if (disc < 0) {
			return false;
		}
		if (disc <= JourneyReportUtil.getRideCount()) {
			return true;
		}
		return false;
	}

	/**
	 * 当前位置到目标车站的距离。此方法没有考虑道路曲线的影响。和另外一个distanceToStation
	 * 方法相比结果来会稍短。
	 */
	public static double distanceToNextStation(Location location, Station station) {
		try {
			// Only the first two comma parts are converted; any exception, for example from a null
			// station location, returns -1.
			String[] coordinate = station.location.split(",");
			double[] lonlat = coordParser.convert(new String[] {
					coordinate[0], coordinate[1] });
			return AppUtils.haversineDistance(lonlat[0], lonlat[1],
					location.getLongitude(), location.getLatitude());
		} catch (Exception e) {
			TraceLogger.writeTrace("current2NextStationDIsc:" + e.toString());
			return -1;
		}
	}

	/**
	 * 当前位置到目标站台之间沿线路的距离
	 */
	public static int distanceToStation(LineList.BusLine line, Location location,
			Station station) {
		int ext = 0;
		// Returns 0 for a missing or invalid station and on exception; otherwise it returns the
		// along-line distance from location to the station.
		if (station == null || !station.hasValidCoordinate()) {
			return ext;
		}
		String str_position_exceed = station.location;
		try {
			Location station_location = new Location("");
			double[] lonlat = coordParser.convert(str_position_exceed
					.split(","));
			station_location.setLongitude(lonlat[0]);
			station_location.setLatitude(lonlat[1]);
			ext = distanceAlongLine(line, location, station_location);
		} catch (Exception e) {
			TraceLogger.writeTrace("exceptedArrivedDistace:" + e.toString());
		}
		return ext;
	}

	public static int passedStationCount(JourneyReportData data, Station station,
			UserCurrentPosition currentPosition) {
		int ext = 0;
		try {
			int passedStationCount = 0;
			// At the next station or at the nearest one, their sortIndex minus the given station's
			// is used. Between stations the next one is not yet reached, so one fewer: next at 7
			// and station at 3 gives 3.
			if (currentPosition.isAtNextStation()) {
				passedStationCount = currentPosition.nextStation.sortIndex
						- station.sortIndex;
			} else if (currentPosition.isAtNearestStation()) {
				passedStationCount = currentPosition.nearestStation.sortIndex
						- station.sortIndex;
			} else {
				passedStationCount = currentPosition.nextStation.sortIndex
						- station.sortIndex - 1;
			}
			// Taking the max with data.passStationCount keeps the count from dropping below the
			// stored value; an exception returns 0.
			ext = Math.max(passedStationCount, data.passStationCount);
		} catch (Exception e) {
			TraceLogger.writeTrace("计算经过的站点数发生异常,跟踪此次的计算过程.");
		}
		return ext;
	}

	public static double distanceBetween(double startlng, double startlat,
			double endlng, double endlat) {
		return AppUtils.haversineDistance(startlng, startlat, endlng, endlat);
	}

	/**
	 * 判断是否到达给定的终点站
	 */
	public static boolean isJourneyEnded(LineList.BusLine line, Location location,
			Station station) {
		try {
			// A null station or invalid position never ends the journey. It ends when the next
			// station's sortIndex is past the target's, or when the straight distance is strictly
			// below the getRideCount threshold. A null next station throws inside the try, so the
			// result is false.
			if (station == null || !AppUtils.isValidLocation(location)) {
				return false;
			}
			Station nextStation = findNextStation(line, location);
			if (nextStation.sortIndex > station.sortIndex) {
				TraceLogger.writeTrace("结束播报原因：当前位置下一站超过终点站 endStation = "
						+ station.stationName + "当前位置nextstation = "
						+ nextStation.stationName);
				return true;
			}
			String endStr = station.location;
			double[] endLatLon = coordParser.convert(endStr.split(","));
			double dis = distanceBetween(location.getLongitude(),
					location.getLatitude(), endLatLon[0], endLatLon[1]);
			boolean isArrived = dis < JourneyReportUtil.getRideCount();
			if (isArrived) {
				TraceLogger.writeTrace("结束播报原因：到达终点 dis = " + dis);
			}
			return isArrived;
		} catch (Exception e) {
			TraceLogger.writeTrace("isArrivedEnd" + e.toString());
		}
		return false;
	}


	/**
	 * 获取离当前定位最近的线路坐标点
	 * 将线路上的轨迹点坐标存到集合里，然后对该集合排序，选出第一个坐标，即离当前点最近的点
	 */
	static LinePoint nearestLinePoint(LineList.BusLine mSnapLine, Location current) {
		if (mSnapLine == null || current == null)
			return null;

		// The split coordinate list is cached on the line in segmentPrices, so later calls reuse
		// that array instead of splitting again.
		if (mSnapLine.segmentPrices == null) {
			mSnapLine.segmentPrices = mSnapLine.coordinateList.split(",");
		}
		String linepoints[] = mSnapLine.segmentPrices;

		List<LinePoint> linePoint = new ArrayList<LinePoint>();
		// Pairs consecutive entries as longitude then latitude; a trailing unpaired entry is
		// ignored.
		for (int i = 0; (i + 1) < linepoints.length; i = i + 2) {
			LinePoint p = new LinePoint();
			p.longitude = linepoints[i];
			p.latitude = linepoints[i + 1];
			linePoint.add(p);
		}
		if (linePoint.size() > 0) {
			// Sorts the freshly built list in place, so its first element is the nearest point.
			List<LinePoint> mLinePoints = sortPointsByDistance(linePoint, current);
			if (mLinePoints.size() > 0) {
				return mLinePoints.get(0);
			}
		}

		return null;
	}

	private static List<LinePoint> sortPointsByDistance(
			List<LinePoint> linePoints, Location current) {
		Collections.sort(linePoints, new LinePointDistanceComparator(current));
		return linePoints;
	}

	/**
	 * 找到离当前位置最近的站点
	 */
	public static Station nearestStation(LineList.BusLine mline, Location location) {
		if (mline == null) {
			return null;
		}
		// Sorts a full copy of the stations just to take the first; an empty station list gives
		// null.
		List<Station> nearestStations = sortStationsByDistance(mline, location);
		if (nearestStations.size() > 0)
			return nearestStations.get(0);
		return null;
	}


	static class GeoPointDistanceComparator implements Comparator<GeoPoint> {
		private GeoPoint location;

		public GeoPointDistanceComparator(Location current) {
			// Stores the reference point latitude first in integer millionths of a degree, the
			// same layout as the GeoPoints built in distanceToLine.
			this.location = new GeoPoint(
					(int) (current.getLatitude() * 1e6),
					(int) (current.getLongitude() * 1e6));
		}

		@Override
		public int compare(GeoPoint p1, GeoPoint p2) {
			return compareDistance(p1, p2);
		}

		public int compareDistance(GeoPoint p1, GeoPoint p2) {
			try {
				int lineDis2 = (int) AppUtils.distanceBetweenPoints(p1,
						location);
				int lineDis3 = (int) AppUtils.distanceBetweenPoints(p2,
						location);
				// Distances are truncated to int before subtracting, so points less than one unit
				// apart compare equal; an exception also reports them equal.
				return lineDis2 - lineDis3;
			} catch (Exception e) {
				TraceLogger.debug("ComparatorGeopoint exception: "
						+ e.toString());
			}
			return 0;
		}
	}


	public static double distanceToCoordinate(Location location, String station) {
		try {
			String loc[] = station.split(",");
			double d[] = coordParser.convert(loc);
			// Returns -1 when the converted coordinate is null or has a zero longitude or
			// latitude, and on any exception.
			boolean isStationLocationInvalid = isInvalidCoordinate(d);
			if(isStationLocationInvalid){
				return -1;
			}
			double disc = distanceBetween(location.getLongitude(),
					location.getLatitude(), d[0], d[1]);
			return disc;
		} catch (Exception e) {
			TraceLogger.debug("getDistance(Location location, String xy) : " + e.toString());
		}

		return -1;
	}

	private static boolean isInvalidCoordinate(double[] d) {
		return d == null || d[0] == 0 || d[1] == 0;
	}

	public static class LinePoint {
		public String longitude = "";
		public String latitude = "";

		public String[] toStringArray() {
			// Longitude comes first, the same order the converter receives elsewhere in this
			// class.
			return new String[] { longitude, latitude };
		}
	}

	static class LinePointDistanceComparator implements Comparator<LinePoint> {
		private Location linepoint;

		public LinePointDistanceComparator(Location current) {
			this.linepoint = current;
		}

		@Override
		public int compare(LinePoint p1, LinePoint p2) {
			return compareDistance(p1, p2);
		}

		public int compareDistance(LinePoint p1, LinePoint p2) {
			try {
				double[] p1_d = coordParser.convert(p1.toStringArray());
				double lineDis2 = AppUtils.haversineDistance(p1_d[0], p1_d[1],
						linepoint.getLongitude(), linepoint.getLatitude());
				double[] p2_d = coordParser.convert(p2.toStringArray());
				double lineDis3 = AppUtils.haversineDistance(p2_d[0], p2_d[1],
						linepoint.getLongitude(), linepoint.getLatitude());
				// A three-way comparison on the doubles avoids truncating the distances; a failing
				// conversion makes the pair compare equal.
				return lineDis2 < lineDis3 ? -1 : (lineDis2 > lineDis3 ? 1 : 0);
			} catch (Exception e) {
				TraceLogger.debug(e.toString());
			}
			return 0;
		}
	}

	static class StationDistanceComparator implements Comparator<Station> {
		private Location location;

		public StationDistanceComparator(Location current) {
			this.location = current;
		}

		@Override
		public int compare(Station p1, Station p2) {
			return compareDistance(p1, p2);
		}

		public int compareDistance(Station p1, Station p2) {
			try {
				double[] p1_d = coordParser.convert(p1.location.split(","));
				double lineDis2 = AppUtils.haversineDistance(p1_d[0], p1_d[1],
						location.getLongitude(), location.getLatitude());
				double[] p2_d = coordParser.convert(p2.location.split(","));
				double lineDis3 = AppUtils.haversineDistance(p2_d[0], p2_d[1],
						location.getLongitude(), location.getLatitude());
				// Same ordering as LinePointDistanceComparator, but on each station's location
				// string.
				return lineDis2 < lineDis3 ? -1 : (lineDis2 > lineDis3 ? 1 : 0);
			} catch (Exception e) {
				TraceLogger.debug(e.toString());
			}
			return 0;
		}
	}


	public static String locationToString(Location original) {
		if(original == null){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(original.getLongitude());
		sb.append("@");
		sb.append(original.getLatitude());
		sb.append("@");
		sb.append(original.getTime());
		return sb.toString();
	}


	public static Location stringToLocation(String historyLocation) {
		String[] items = historyLocation.split("@");
		// Fewer than three '@' parts gives null; numbers that fail to parse throw, because nothing
		// here catches them.
		if (items.length < 3) {
			return null;
		} else {
			Location location = new Location("");
			location.setLongitude(Double.parseDouble(items[0]));
			location.setLatitude(Double.parseDouble(items[1]));
			location.setTime(Long.parseLong(items[2]));
			return location;
		}
	}

}
