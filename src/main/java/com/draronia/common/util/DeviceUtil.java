/*
 * Queries device state through the application singleton: network connectivity, SD card mount
 * state and free space, screen size and status bar height. All of these methods are static; the
 * constructor only stores a context and rejects null.
 */
package com.draronia.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

import com.draronia.abbus.bus.AbbusApplication;

import java.io.File;
import java.lang.reflect.Field;

public class DeviceUtil {

	Context context;

	public DeviceUtil(Context context) {
		this.context = context;
		if (this.context == null) {
			throw new RuntimeException("context is null");
		}
	}

	// 默认当为true 除非连接失败 谨慎
	public static boolean isNetworkAvailable() {
		try {
			ConnectivityManager manager = (ConnectivityManager) AbbusApplication
					.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

			final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				return false;
			}

			NetworkInfo.State state = manager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			if (state.equals(NetworkInfo.State.CONNECTED)) {
				return true;
			}
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState().equals(NetworkInfo.State.CONNECTED)) {
				return true;
			}
		} catch (Exception e) {

		}
		// Reached when neither mobile nor Wi-Fi reports CONNECTED or any lookup throws (for
		// example a null NetworkInfo for the mobile type), so only a missing or unavailable active
		// network gives false.
		return true;
	}

	public static boolean isWifiConnected() {
		ConnectivityManager manager = (ConnectivityManager) AbbusApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			return false;
		}

		// This Wi-Fi entry is null-checked, so an absent entry gives false instead of an
		// exception.
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.getState().equals(NetworkInfo.State.CONNECTED);
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static long getSdCardAvailableBytes() {
		// Stays -1 when the card is not mounted; otherwise free blocks times block size, e.g. 1000
		// blocks of 4096 bytes gives 4096000, computed in long so it does not overflow int.
		long reval = -1;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			reval = availableBlocks * blockSize;
		}
		return reval;
	}

	public static int getScreenWidth() {
		return ((WindowManager) AbbusApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
	}

	public static int getScreenHeight() {
		return ((WindowManager) AbbusApplication.getInstance()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
	}

	/**
	 * 获取系统状态栏高度
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible frame is taken as the bar height; only when it is 0 does
		// the code read the status_bar_height resource id by reflection.
		int statusBarHeight = frame.top;
		if (statusBarHeight == 0) {
			Class<?> c = null;
			Object obj = null;
			Field field = null;
			int x = 0;
			try {
				c = Class.forName("com.android.internal.R$dimen");
				obj = c.newInstance();
				field = c.getField("status_bar_height");
				// The static field holds a resource id, converted through its string form and
				// resolved to pixels; a caught reflection failure leaves the height at 0.
				x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = activity.getResources().getDimensionPixelSize(
						x);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}

		}
		AppLog.debug("DevicesUtil getStatusBarHeight", "statusBarHeight = "
				+ statusBarHeight);
		return statusBarHeight;
	}

}
