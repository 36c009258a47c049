// Stands in for the speech-input SDK's session: the audio state its threads share, and the connection to the recognition server (a stand-in that recognises nothing).
package com.eltanix.transcribe;

import android.media.AmrInputStream;
import android.media.AudioRecord;

import com.eltanix.common.AppConfig;
import com.eltanix.common.SrResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import unnamed.AudioBuffer;

public class AudioStreamer {

	/**
	 * The screen that shows the session.
	 */
	public interface Host {
		void setState(int state);

		void showError(String message);

		void showProgress();

		void showSRResult(SrResult result, boolean first);
	}

	public interface Listener {
		void showError(String message);
	}

	interface Detector {
		/**
		 * Returns true once the speech has ended.
		 */
		boolean detect(int[] amplitudes, Listener listener);
	}

	/** 20 ms of 8 kHz 16-bit mono audio. */
	int bufferSize = 320;
	Timer timer;
	boolean stateWrong;
	volatile boolean cancelled;
	volatile boolean recording;
	volatile boolean stopped;
	AudioRecord audioRecord;
	AmrInputStream amrStream;
	final List<Integer> amplitudes = Collections.synchronizedList(new ArrayList<Integer>());
	/** Written by the recording thread ... */
	final AudioBuffer audioData = new AudioBuffer();
	/** ... and read, as the same buffer, by the sending thread. */
	final AudioBuffer audioSource = audioData;
	final Detector detector = new SilenceDetector();
	final Listener listener;
	final Host host;
	volatile int state;
	final int audioUploadId;
	final String url;
	HttpURLConnection connection;
	OutputStream outputStream;
	InputStream inputStream;

	public AudioStreamer(Host host, Listener listener) {
		this.host = host;
		this.listener = listener;
		audioUploadId = ++AppConfig.currentUploadId;
		url = "http://" + c_2.serverHost + "/transcribe";
	}

	/**
	 * Records until the speech ends or time runs out, streaming the audio to the server.
	 */
	public void start() {
		recording = true;
		new AudioRecordThread(this).start();
		new AudioSendThread(this).start();
	}

	public void cancel() {
		cancelled = true;
		recording = false;
	}

	void openConnection() throws IOException {
		connection = new RecognizerConnection(new URL(url));
	}

	void initConnection() throws IOException {
		connection.setDoOutput(true);
		connection.connect();
		outputStream = connection.getOutputStream();
	}

	void sendChunk(byte[] data, int length) throws IOException {
		outputStream.write(data, 0, length);
	}

	void shutdownOutput() throws IOException {
		if (outputStream != null) {
			outputStream.flush();
		}
	}

	void closeConnection() throws IOException {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		} finally {
			inputStream = null;
			outputStream = null;
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	}

	SrResult parseResult(String xml) {
		return SrResult.parse(xml);
	}

	/**
	 * The 16-bit little-endian samples of a chunk, less their mean.
	 */
	int[] doAvg(byte[] pcm) {
		int[] samples = new int[pcm.length / 2];
		long sum = 0;
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
			sum += samples[i];
		}
		if (samples.length > 0) {
			int mean = (int) (sum / samples.length);
			for (int i = 0; i < samples.length; i++) {
				samples[i] -= mean;
			}
		}
		return samples;
	}

	void setAudioState(boolean recording, int state) {
		this.recording = recording;
		this.state = state;
	}

	/**
	 * Ends the recording; what was recorded is still sent.
	 */
	void stopAudio(int state) {
		setAudioState(false, state);
	}

	/**
	 * Speech starts when a chunk's mean loudness passes the threshold and ends after the silence
	 * timeout without such a chunk.
	 */
	private class SilenceDetector implements Detector {
		private long silentMillis;

		@Override
		public boolean detect(int[] amplitudes, Listener listener) {
			long sum = 0;
			for (int amplitude : amplitudes) {
				sum += Math.abs(amplitude);
			}
			boolean loud = amplitudes.length > 0 && sum / amplitudes.length > c_2.accurateThreshold;
			if (loud) {
				if (AppConfig.sessionStart == -1) {
					AppConfig.sessionStart = System.currentTimeMillis();
				}
				silentMillis = 0;
				return false;
			}
			// 8 samples a millisecond.
			silentMillis += amplitudes.length / 8;
			return AppConfig.sessionStart != -1 && silentMillis >= c_2.silenceTimeout;
		}
	}
}
