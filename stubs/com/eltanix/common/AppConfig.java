// Stands in for the speech-input SDK's settings, shared by the recording, converting and sending threads.
package com.eltanix.common;

public class AppConfig {
	/** Session state after a failure. */
	public static final int STATE_ERROR = -1;
	/** Session state given to stopAudio when the recording time runs out. */
	public static int sessionTimeout = -2;

	public static boolean debugMode = false;
	public static boolean saveStreamToFile = false;
	public static String filePrefix = "qianyu";
	public static String serviceKey = "";
	/** Id of the newest upload; an older session sees a different one and drops its results. */
	public static int currentUploadId;
	/** When speech began (ms), or -1 before that. */
	public static long sessionStart = -1;
	/** Longest recording, in ms. */
	public static long timerDelay = 10000;
	/** Every stride-th amplitude is kept. */
	public static int stride = 4;
}
