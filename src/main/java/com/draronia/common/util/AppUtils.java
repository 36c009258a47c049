/*
 * Static helpers used across the app: conversion into Baidu map coordinates, great-circle distance
 * in metres, MD5 hex digests, URL parameter encoding, reading system properties and asset text,
 * digit extraction, and checks on running services and the foreground task. toBaiduPoint,
 * locationToBaiduPoint, latLngToBaiduPoint, getOffsetPoint and parseLatLng all end in
 * convertToBaiduLatLng. distanceBetweenPoints, distanceBetweenLocations and distanceSafe all end
 * in haversineDistance. A change to either of those two methods therefore reaches every caller.
 * The methods keep no state between calls.
 */
package com.draronia.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.types.GeoPoint;
import com.draronia.abbus.ui.EventLogger;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class AppUtils {

    static String itemSeparator = "#-#";

    static String groupSeparator = "@-@";

    /**
     * join at most 11 items in a list by a separator, appending "....." when
     * the limit is reached
     * 
     * @param list
     *            items to be joined
     * @param separator
     *            separator to join
     * @return the whole string
     */
    public static String joinWithLimit(List<String> list, String separator) {
        // count tracks the items appended after the first, so the loop stops once eleven items are
        // in the buffer. For 15 items the output is items one to eleven, then the separator and
        // ".....". An empty list yields an empty string.
        int count = 0; // 控制添加条数为10条
        StringBuffer buffer = new StringBuffer();
        Iterator<String> iterator = list.iterator();
        if (iterator.hasNext()) {
            buffer.append(iterator.next());
            while (iterator.hasNext()) {
                buffer.append(separator);
                buffer.append(iterator.next());
                count++;
                // The check runs after an item is appended, so a list of exactly eleven items also
                // ends with the "....." marker although no item was left out.
                if (count == 10) {
                    buffer.append(separator);
                    buffer.append(".....");
                    break;
                }

            }
        }
        return buffer.toString();
    }

    /**
     * google 坐标转百度坐标方法
     */
    public static GeoPoint toBaiduPoint(GeoPoint point) {
        LatLng res = convertToBaiduLatLng(point.getLatitude(),
                point.getLongitude());
        return new GeoPoint(res.latitude, res.longitude);
    }

    public static GeoPoint locationToBaiduPoint(Location location) {
        LatLng res = convertToBaiduLatLng(location.getLatitude(),
                location.getLongitude());
        return new GeoPoint(res.latitude, res.longitude);
    }

    public static GeoPoint latLngToBaiduPoint(double latitude, double longitude) {
        LatLng res = convertToBaiduLatLng(latitude, longitude);
        return new GeoPoint(res.latitude, res.longitude);
    }

    /**
     * A fresh converter is created on each call. from must set the source type and coord must
     * supply the point before convert returns the position in Baidu's coordinate system.
     */
    public static LatLng convertToBaiduLatLng(double latitude, double longitude) {
        LatLng sourceLatLng = new LatLng(latitude, longitude);

        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);

        // 传入待转换坐标点
        converter.coord(sourceLatLng);

        // 执行转换操作
        LatLng res = converter.convert();
        return res;
    }

    /**
     * 按转换百度坐标产生的偏移量反向换算坐标
     */
    public static GeoPoint getOffsetPoint(GeoPoint point) {
        // Mirrors the Baidu shift around the original point: the result is p minus (baidu minus
        // p), which is 2p minus baidu. With a latitudeE6 of 39900000 and a converted value of
        // 39906000, the result is 39894000, offset by the same amount in the opposite direction.
        GeoPoint baiduPoint = AppUtils.toBaiduPoint(point);
        int latitudeE6 = 2 * point.getLatitudeE6()
                - baiduPoint.getLatitudeE6();
        int longitudeE6 = 2 * point.getLongitudeE6()
                - baiduPoint.getLongitudeE6();
        return new GeoPoint(latitudeE6, longitudeE6);

    }

    public static double distanceBetweenPoints(GeoPoint p1, GeoPoint p2) {
        // The E6 integers are divided by 1E6 to get degrees. haversineDistance takes longitude
        // before latitude for each point, so the argument order here matters.
        return haversineDistance(p1.getLongitudeE6() / 1E6,
                p1.getLatitudeE6() / 1E6, p2.getLongitudeE6() / 1E6,
                p2.getLatitudeE6() / 1E6);
    }

    public static double distanceBetweenLocations(Location loc1, Location loc2) {
        return haversineDistance(loc1.getLongitude(), loc1.getLatitude(),
                loc2.getLongitude(), loc2.getLatitude());
    }

    public static boolean isValidLocation(Location location) {
        // Rejects null and any location whose latitude or longitude is at or below 10. That
        // includes 0,0 and every negative coordinate; 10.0 fails while 10.5 passes.
        if (location == null || location.getLatitude() <= 10
                || location.getLongitude() <= 10) {
            return false;
        }
        return true;
    }

    /**
     * 计算两个经纬度点之间的地理距离，保留4位小数，如果需要计算两个位置之间的距离，
     * 使用
     * {@link #distanceBetweenLocations(Location, Location)}
     * 
     * @param long1
     *            经度1
     * @param lat1
     *            纬度1
     * @param long2
     *            经度2
     * @param lat2
     *            纬度2
     * @return {@link Double} 单位米
     */
    public static double haversineDistance(double long1, double lat1,
            double long2, double lat2) {
        double a, b, rad_lat1, rad_lat2, s0;
        rad_lat1 = Math.PI / 180 * lat1;
        rad_lat2 = Math.PI / 180 * lat2;
        a = rad_lat1 - rad_lat2;
        b = Math.PI / 180 * long1 - Math.PI / 180 * long2;
        // Haversine formula: a and b are the latitude and longitude differences in radians, and s0
        // becomes the central angle between the two points.
        s0 = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(rad_lat1) * Math.cos(rad_lat2)
                * Math.pow(Math.sin(b / 2), 2)));
        // Multiplies the angle by 6378137, the WGS-84 equatorial radius in metres, so the result
        // is in metres.
        s0 *= 6378137.0;
        // Rounds to four decimals: 1234.567891 becomes 12345678.91, rounds to 12345679 and divides
        // back to 1234.5679.
        s0 = Math.round(s0 * 10000) / 10000.0;
        return s0;
    }

    /**
     * 为防止计算距离异常，做try catch
     */
    public static double distanceSafe(LineList.BusLine busLine, Location myLocation,
            Location sCurLocation) {
        double distanceBetweenLocations;
        // Any exception, such as a NullPointerException when either location is null, is logged
        // and -1 is returned. Real distances are never negative, so callers can test for that
        // value.
        try {
            distanceBetweenLocations = haversineDistance(myLocation.getLongitude(),
                    myLocation.getLatitude(), sCurLocation.getLongitude(),
                    sCurLocation.getLatitude());
        } catch (Exception e) {
            distanceBetweenLocations = -1;
            EventLogger.logEvent("", "计算距离异常");
        }
        return distanceBetweenLocations;
    }

    /**
     * Return the MD5 hash corresponding to the input string.
     */
    public static String md5Hex(String message) {
        try {
            // Each byte is split into its high and low nibble, and each nibble becomes one
            // lowercase hex digit, so the result is 32 characters with leading zeros kept.
            // getBytes uses the platform default charset. If MD5 is unavailable, an empty string
            // is returned.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] hash = md.digest();
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (int i = 0; i < hash.length; i++) {
                builder.append(Integer.toHexString((hash[i] & 0xF0) >>> 4));
                builder.append(Integer.toHexString(hash[i] & 0x0F));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String formatParams(List<? extends NameValuePair> params,
            String encoding) {
        String ret = "";

        // With a null list or encoding the result stays empty. URLEncodedUtils.format uses form
        // encoding, where spaces become '+' and a literal '+' becomes %2B, so the replace below
        // turns only encoded spaces into %20.
        if ((params != null) && (encoding != null)) {
            ret = URLEncodedUtils.format(params, encoding);
        }

        // 将编码后表示空格的'+'替换为%20
        ret = ret.replace("+", "%20");

        return ret;
    }

    public static String getRomVersion() {
        String version = AppUtils.getSystemProperty("ro.modversion");
        if (version == null || version.length() == 0) {
            version = "Unknown";
        }
        return version;
    }

    /**
     * Get system property by name.
     * 
     * This allows you to read system properties which don't have public API for
     * reading them.
     */
    public static String getSystemProperty(String name) {
        String value = null;
        BufferedReader bufferedReader = null;
        try {
            // Runs the getprop shell command with the name appended and reads only the first line
            // of its output. The value is null when there is no output or an IOException occurs.
            Process process = Runtime.getRuntime().exec("getprop " + name);
            bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 1024);
            value = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
            Log.e("Utils", "Unable to read sysprop " + name, e);
            value = null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e("Utils", "Exception while closing InputStream", e);
                }
            }
        }
        return value;
    }

    private static String toMd5Hex(byte[] data) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);
            byte[] byteData = md.digest();
            return bytesToHex(byteData, "");
        } catch (NoSuchAlgorithmException e) {
            Log.v("zhang--------------------------------san", "toMd5(): " + e);
            // Unlike md5Hex, a missing MD5 algorithm here becomes an unchecked RuntimeException
            // wrapping the original exception.
            throw new RuntimeException(e);
        }
    }

    private static String bytesToHex(byte[] digests, String addChar) {
        StringBuilder sb = new StringBuilder();
        String hex;
        for (int i = 0; i < digests.length; i++) {
            // Integer.toHexString drops leading zeros, so the byte 0x0a is written as "a" rather
            // than "0a". As a result, md5 output can be shorter than 32 characters and differ from
            // md5Hex for the same input.
            hex = Integer.toHexString(0xFF & digests[i]);
            sb.append(hex).append(addChar);
        }
        return sb.toString();
    }

    /**
     * md5不可逆加密字符串
     */
    public static String md5(String string) {
        return toMd5Hex(string.getBytes());

    }

    public static GeoPoint parseLatLng(String latNlng) {
        GeoPoint endGeoPoint = null;
        // An empty or null string yields GeoPoint(0, 0) without any conversion.
        if (TextUtils.isEmpty(latNlng)) {
            endGeoPoint = new GeoPoint(0, 0);
        } else {
            String[] split = latNlng.split(",");
            // The comma-separated parts go to CoordinateConverter2. Element 1 of its result is
            // used as latitude and element 0 as longitude, each scaled by 1E6 and truncated to int
            // before the Baidu conversion, so {116.4, 39.9} gives roughly GeoPoint(39900000,
            // 116400000) before conversion.
            double[] convert2 = new CoordinateConverter2().convert(split);
            endGeoPoint = AppUtils.toBaiduPoint(new GeoPoint(
                    (int) (convert2[1] * 1E6), (int) (convert2[0] * 1E6)));
        }
        return endGeoPoint;
    }

    public static String readAssetText(String name) {
        AbbusApplication abbusApplication = AbbusApplication.getInstance();
        AssetManager assetManager = abbusApplication.getAssets();
        String result = null;
        try {
            // The whole asset is read with one read call into a buffer sized by available(). The
            // text is complete only if available() reports the full length and that single read
            // fills the buffer. Returns null if the asset cannot be opened or read.
            InputStream is = assetManager.open(name);
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            result = new String(buffer, "UTF-8");

            EventLogger.logEvent("getStringFromAssert", "assert name = "
                    + name + "\n content: \n" + result);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<String> extractNumbers(String content) {
        List<String> list = new ArrayList<String>();
        Pattern pat = Pattern.compile("\\D+");
        Matcher matcher = pat.matcher(content);
        matcher.replaceAll("@").trim();
        // Every run of non-digits becomes "@", the string is split on "@", and empty pieces are
        // skipped. For example, "K12路35" becomes "@12@35", splits into "", "12" and "35", and
        // returns [12, 35]. \D treats only ASCII 0-9 as digits.
        String replaceAll = matcher.replaceAll("@").trim();
        String[] ss = replaceAll.split("@");
        for (int i = 0; ss != null && i < ss.length; i++) {
            if (!TextUtils.isEmpty(ss[i])) {
                list.add(ss[i]);
            }
        }

        return list;
    }

    /**
     * 判断服务是否在运行<br>
     * 使用：isServiceRunning(this, "com.draronia.****")
     * 
     * @param context
     * @param className
     *            类的全名如：com.draronia.****
     * @return whether service is running
     */
    public static boolean isServiceRunning(Context context, String className) {
        // Throws unless className contains "com.". Otherwise it compares className for exact
        // equality with each running service's class name, and the first match gives true.
        if (!className.contains("com.")) {
            throw new RuntimeException("请使用类的全名，如com.aibang.****");
        }
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                if (serviceList.get(i).service.getClassName().equals(className)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

	public static boolean isSameLocation(Location location1, Location location2) {
		// Null on either side gives false. Otherwise the coordinates are compared with exact
		// double equality, and altitude, time and accuracy are ignored.
		if (location1 == null || location2 == null)
			return false;
		if (location1.getLongitude() == location2.getLongitude()
				&& location1.getLatitude() == location2.getLatitude()) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isAppForeground(Context context) {
		ActivityManager mAm = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (mAm == null)
			return false;
		// Only the top task is checked. Any package starting with "com.draronia" counts as
		// foreground.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = mAm.getRunningTasks(1);
		// When no task is reported the result is false. The top package name is printed to
		// standard output before the prefix check.
		if (runningTaskInfos.size() > 0) {
			String packageName = runningTaskInfos.get(0).topActivity
					.getPackageName();
			System.out.println("---------------包名-----------" + packageName);
			if (packageName.startsWith("com.draronia")) {
				return true;
			}
		}

		return false;
	}
	public static String stackTraceToString(Throwable t) {
		// The trace is written into the StringWriter and captured with toString before the finally
		// block closes the PrintWriter.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		try {
			t.printStackTrace(pw);
			return sw.toString();
		} finally {
			pw.close();
		}
	}
}
