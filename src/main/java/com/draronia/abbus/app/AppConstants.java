/*
 * Shared constants: the advance-distance and alert-type choices as parallel value and label arrays
 * with their default indexes, the storage paths under external storage, and the input-source
 * strings sent with searches.
 */
package com.draronia.abbus.app;

import android.os.Environment;

/**
 * 全局常量：提醒距离和方式、绿色出行分组类型、存储路径，以及搜索来源的统计标记
 */
public class AppConstants {

	/**
	 * Index i here goes with label i in advanceDistanceLabels; the last entry, 100, is the arrival
	 * alert.
	 */
	public static final int[] advanceDistances = { 200, 500, 1000, 100 };

	public static final String[] advanceDistanceLabels = { "提前200米", "提前500米", "提前1000米", "到站提醒" };

	/**
	 * This is the same array object as advanceDistanceLabels, so a change made through either name
	 * shows in both.
	 */
	public static final String[] labels = advanceDistanceLabels;

	/**
	 * Index 1 picks 500 metres and its label.
	 */
	public static final int selectedAdvanceIndex = 1;

	/** 3: 响铃和振动，2: 响铃，1: 振动 */
	public static final int[] alertPriorities = { 3, 2, 1 };

	public static final String[] alertTypeLabels = { "响铃和振动", "响铃", "振动" };

	/**
	 * Index 0 picks priority 3 and the first label.
	 */
	public static final int defaultAlertType = 0;

	/** 省份、星座、高校、全国 */
	public static final String[] searchTypeCodes = { "1", "2", "3", "4" };

	/** 列表、搜索 */
	public static final String[] toggleCodes = { "0", "1" };

	public static final String schemePrefix = "abbus://";

	public static final String[] greentripUris = { schemePrefix + "greentrip" };

	/** 实时查询的时间范围（分钟） */
	public static final int maxHistorySize = 30;

	/**
	 * Read once when the class loads. appDataPath has no trailing slash, while offlineDataPath
	 * does.
	 */
	public static final String sdCardPath = Environment.getExternalStorageDirectory().getPath() + "/abbus";

	public static final String appDataPath = sdCardPath + "/data";

	public static final String offlineDataPath = sdCardPath + "/offline/";

	/** 搜索输入的来源，随搜索请求上报 */
	public static class InputTypes {
		/**
		 * These fields are not final, so code elsewhere can change the value sent.
		 */
		public static String source = "input";
		public static String inputTypeOne = "input";
		public static String inputTypeTwo = "input";
		public static String inputTypeThree = "input";
		public static String inputTypeFour = "input";
		public static String vagueType = "vague";
		public static String stationInputType = "input";
	}
}
