// Stands in for the speech-input SDK's engine set-up: keeps the server and the recording limits for the sessions.
package com.eltanix.transcribe;

import android.app.Activity;

import com.eltanix.common.AppConfig;

public class c_2 {
	static String serverHost;
	/** Mean loudness above which a chunk counts as speech. */
	static int accurateThreshold;
	/** Silence, in ms, that ends the speech. */
	static int silenceTimeout;

	private final int appId;
	private final String host;
	private final int recordTimeout;
	private final int threshold;
	private final int silence;

	/**
	 * recordTimeout and silenceTimeout are in ms.
	 */
	public c_2(int appId, String serverHost, Activity activity, int recordTimeout, int accurateThreshold,
			int silenceTimeout) {
		this.appId = appId;
		this.host = serverHost;
		this.recordTimeout = recordTimeout;
		this.threshold = accurateThreshold;
		this.silence = silenceTimeout;
	}

	public void a() {
		AppConfig.serviceKey = String.valueOf(appId);
		AppConfig.timerDelay = recordTimeout;
		serverHost = host;
		accurateThreshold = threshold;
		silenceTimeout = silence;
	}
}
