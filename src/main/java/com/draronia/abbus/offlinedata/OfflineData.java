/*
 * Describes one downloadable offline data package: its source, local path, size, version, progress
 * and a state code. State codes 0 to 8 index parallel arrays of labels, colors and icons for the
 * status and the next action, while -1 means unset and has no entry. The parcel constructor and
 * writeToParcel share one field order. The size helpers turn byte counts into display text.
 */
package com.draronia.abbus.offlinedata;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.abbus.bus.R;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ParcelUtil;

import java.text.DecimalFormat;

public class OfflineData implements Parcelable, ResultType {
	
	/**
	 * -1 is not a valid index into the arrays below, so check for it before any lookup.
	 */
	public static int STATE_UNSET = -1;
	
	public static int STATE_DOWNLOADED = 0;

	public static int STATE_WAITING = 1;
	
	public static int STATE_DOWNLOADING = 2;

	public static int STATE_PAUSED = 3;
	
	public static int STATE_TIMEOUT_PAUSED = 4;
	
    /**
     * Has the same label, color and icon as STATE_TIMEOUT_PAUSED, and both count as paused in
     * isPausedOrFailed.
     */
    public static int STATE_TIMEOUT_PAUSED_ALT = 5;

	public static int STATE_NO_WIFI_PAUSED = 6;

	public static int STATE_UPDATE_AVAILABLE = 7;

	public static int STATE_FAILED = 8;
	
	/**
	 * Each of these five arrays has 9 entries, one per state 0..8 in constant order. Adding a
	 * state means adding an entry to every array at the same position.
	 */
	public static String[] STATUS_TEXTS = new String[] { "已下载", "等待中", "下载中", "已暂停", "网络超时，暂停", "网络超时，暂停", "无WIFI，暂停", "有更新", "下载失败" };

	public static int[] STATUS_COLORS = new int[] { Color.BLACK, Color.GRAY, Color.GRAY, Color.RED, Color.RED, Color.RED, Color.RED, Color.GREEN, Color.RED };

	public static String[] ACTION_TEXTS = new String[] { "无更新", "暂停", "暂停", "继续下载", "继续下载", "继续下载", "继续下载", "下载更新", "重新下载" };

	public static int[] ACTION_COLORS = new int[] { Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY };
	
	/**
	 * Compared with kind by isDownloadingFull and isDownloadingPartial.
	 */
	public static int KIND_FULL = 0;

	public static int KIND_PARTIAL = 1;
	
	public static int[] ACTION_ICONS = new int[] { 
		R.drawable.icon_no_refresh,
		R.drawable.icon_pause_download, 
		R.drawable.icon_pause_download, 
		R.drawable.icon_continue_download,
		R.drawable.icon_continue_download,
		R.drawable.icon_continue_download,
		R.drawable.icon_continue_download,
		R.drawable.icon_refresh_offline_data_normal, 
	    R.drawable.icon_continue_download };
	
	public String name = "";

	public String url = "";

	public String filePath = "";

	public long size;

	public String tempPath;

	public String version = "";

	public String extra = "";
	
	private int state = STATE_UNSET;

	/**
	 * Kept apart from state and parcelled right after it; reset sets both to STATE_UNSET.
	 */
	public int savedState = STATE_UNSET;
	
	public long downloadedBytes;
	
	public long downloadSpeed;
	
	public int kind;
	
	public boolean selected;
	
	/**
	 * Other fields keep their defaults: version and extra empty, state and savedState unset,
	 * counters zero.
	 */
	public OfflineData(String name, String url, String filePath, long size) {
		super();
		this.name = name;
		this.url = url;
		this.filePath = filePath;
		this.size = size;
	}

	@Override
	public String toString() {
			StringBuffer sbBuffer = new StringBuffer();
			String string = name + " , " + size + " , " + tempPath + " , " + version + "\n\n";
			sbBuffer.append(string);
		    return sbBuffer.toString();
		}
	
	/**
	 * Leaves name, url, filePath, size, extra and kind untouched. version becomes null rather than
	 * the empty default, so readers must allow null.
	 */
	public void reset() {
		this.tempPath = null;
		this.version = null;
		this.downloadSpeed = 0;
		setState(STATE_UNSET);
		this.savedState = STATE_UNSET;
		this.downloadedBytes = 0;
		this.selected = false;
	}
	
	public boolean isInProgress() {
		// Waiting counts as in progress alongside downloading.
		return getState() == STATE_WAITING || getState() == STATE_DOWNLOADING;
	}
	
	/**
	 * Covers states 3, 4, 5, 6 and 8; downloaded, unset and update-available are excluded.
	 */
	public boolean isPausedOrFailed() {
		return getState() == STATE_PAUSED 
		    || getState() == STATE_NO_WIFI_PAUSED 
			|| getState() == STATE_TIMEOUT_PAUSED
			|| getState() == STATE_TIMEOUT_PAUSED_ALT
			|| getState() == STATE_FAILED;
	}

	/**
	 * Must mirror writeToParcel exactly: five strings, two longs, one string, three ints, one
	 * long, then one boolean.
	 */
	OfflineData(Parcel in) {
		name = ParcelUtil.readNullableString(in);
		url = ParcelUtil.readNullableString(in);
		filePath = ParcelUtil.readNullableString(in);
		version = ParcelUtil.readNullableString(in);
		tempPath = ParcelUtil.readNullableString(in);
		size = in.readLong();
		downloadSpeed = in.readLong();
		extra = ParcelUtil.readNullableString(in);
		setState(in.readInt());
		savedState = in.readInt();
		kind = in.readInt();
		downloadedBytes = in.readLong();
		selected = ParcelUtil.readBoolean(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeNullableString(dest, name);
		ParcelUtil.writeNullableString(dest, url);
		ParcelUtil.writeNullableString(dest, filePath);
		ParcelUtil.writeNullableString(dest, version);
		ParcelUtil.writeNullableString(dest, tempPath);
		dest.writeLong(size);
		dest.writeLong(downloadSpeed);
		ParcelUtil.writeNullableString(dest, extra);
		dest.writeInt(getState());
		dest.writeInt(savedState);
		dest.writeInt(kind);
		dest.writeLong(downloadedBytes);
		ParcelUtil.writeBoolean(dest, selected);
	}
	
	public static final Parcelable.Creator<OfflineData> CREATOR = new OfflineDataCreator();

	public String getSizeText() {
		String result = null;
		// Examples: 500 gives "500B", 1536 gives "1K" because integer division truncates, and
		// 1572864 gives "1.50M" with two decimals.
		if (size < 1024) {
			result = size + "B";
		}else if (size < 1024 * 1024) {
			result = size / 1024 + "K";
		}else{
			DecimalFormat decimalFormat = new DecimalFormat("#0.00"); 
			String s = decimalFormat.format(size/(1024 * 1024f));
			result = s + "M";
		}
		return result;
	}
	
	public String getDownloadedSizeText() {
		String result = null;
		// The unit is chosen from total size, not from downloadedBytes, and no suffix is added.
		// Below 1 MiB total the text is whole kilobytes, so under 1024 bytes done shows "0".
		// Otherwise it is megabytes with two decimals: a 5 MiB total with 3000 bytes done formats
		// to "0.00", which is shown as "0".
		if (downloadedBytes == 0) {
			result = "0";
		}else if (size < 1024 * 1024) {
			result = downloadedBytes / 1024 + "";
		}else{
			DecimalFormat decimalFormat = new DecimalFormat("#0.00"); 
			String s = decimalFormat.format(downloadedBytes/(1024 * 1024f));
			if ("0.00".equals(s)) {
				s = "0";
			}
			result = s;
		}
		return result;
	}

	public boolean isDownloadingFull() {
		return STATE_DOWNLOADING == getState() && KIND_FULL == kind;
	}
	
	public boolean isDownloadingPartial() {
		return STATE_DOWNLOADING == getState() && KIND_PARTIAL == kind;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
