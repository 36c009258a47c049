/*
 * Captures microphone audio on its own thread as 8000 Hz mono 16-bit PCM and hands it to the
 * AudioStreamer passed in, whose fields act as shared state: it reads bufferSize, detector,
 * listener and cancelled, and writes audioRecord, timer, recording, stateWrong, amplitudes and
 * audioData. run starts a one-shot session timer, may open a .pcm copy on external storage, then
 * creates and starts AudioRecord. Each chunk read is copied, averaged through doAvg, passed to the
 * end detector and appended to audioData. Each exit path calls audioData.setFinish() under the
 * audioData lock.
 */
package com.eltanix.transcribe;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Process;

import com.eltanix.common.AppConfig;
import com.eltanix.common.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;

final class AudioRecordThread extends Thread {

	private AudioStreamer recorder;
	
	AudioRecordThread(AudioStreamer recorder) {
		this.recorder = recorder;
	}
	
	@Override
	public final void run() {
		setName ("record");
		// Set to -1 here; while it stays -1 the loop below adds nothing to amplitudes.
		AppConfig.sessionStart = -1;
		
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		
		// The buffer holds bufferSize bytes, while AudioRecord gets twice that as its internal
		// buffer, so one read asks for half of it.
		byte []buffer = new byte[recorder.bufferSize];

		recorder.timer = new Timer();
		// The task fires once after AppConfig.timerDelay ms; each exit path below cancels it and
		// clears the field.
		recorder.timer.schedule(new SessionTimeoutTask(recorder), AppConfig.timerDelay);
		
		recorder.stateWrong = false;
		FileOutputStream outputstream = null;
		if (AppConfig.saveStreamToFile) {
			try {
				File sdcardDir = Environment.getExternalStorageDirectory();
				File outputFile = File.createTempFile(AppConfig.filePrefix + "_streaming", ".pcm", sdcardDir);
				outputstream = new FileOutputStream(outputFile);
			} catch (Exception e) {
				e.printStackTrace();
				outputstream = null;
			}
		}
		try {
			recorder.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, 
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, recorder.bufferSize * 2);
			
			//未初始化时等待，最多再检查两次
			if (recorder.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				// The do-while sleeps 100 ms and counts to two: times becomes 1, then 2, and the
				// loop stops, so it gives up after about 200 ms.
				int times=0;
				do {
					Thread.sleep(100);
					
				} while (recorder.audioRecord.getState() != AudioRecord.STATE_INITIALIZED && ++times < 2);
				
				if (recorder.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					// On failed initialisation it marks the session cancelled, stops the timer and
					// finishes audioData before showing the error, then releases resources and
					// returns without reaching the read loop.
					recorder.cancelled = true;
					if (recorder.timer != null) {
						recorder.timer.cancel();
						recorder.timer = null;
					}

					synchronized(recorder.audioData){
						recorder.audioData.setFinish();
					}
					
					if (recorder.listener != null)
						recorder.listener.showError("系统忙，请稍候-1");
					
					if (recorder.audioRecord != null) {
						recorder.audioRecord.release();
						recorder.audioRecord = null;
					}
					if (outputstream != null) {
						try {
							outputstream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return;
				}
			}
			
			recorder.audioRecord.startRecording();
		} catch (Exception ex) {
			AppLogger.logException(AudioStreamer.class, ex, "4");
			if (recorder.audioRecord != null) {
				try {
					recorder.audioRecord.release();
					recorder.audioRecord = null;
				} catch (Exception e2) {
					AppLogger.logException(AudioStreamer.class, e2, "can't stop recorder");
				}
			}
			// Control then falls through to the read loop; with audioRecord null its condition is
			// false at once and the finally block runs the same cleanup again.
			recorder.cancelled = true;
			if (recorder.timer != null) {
				recorder.timer.cancel();
				recorder.timer = null;
			}

			synchronized(recorder.audioData){
				recorder.audioData.setFinish();
			}
			
			if (recorder.listener != null)
				recorder.listener.showError(ex.toString() + "can't create AudioRecord");
		} 
		
		try  {  
			recorder.recording = true;
			int len = 0;
			// The loop ends when recording is cleared, here by the detector or cancel check, or
			// through the shared field from elsewhere.
			while (recorder.recording && recorder.audioRecord != null) { 
				if (recorder.audioRecord != null && recorder.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					len = recorder.audioRecord.read(buffer, 0, recorder.bufferSize);
				} else {
					AppLogger.log(AudioStreamer.class, "record"
							+ recorder.audioRecord + " " + recorder.audioRecord.getRecordingState(),
							"record state wrong");
					// With no data the loop keeps polling until recording is cleared; stateWrong
					// records that the recorder was not in the recording state.
					len = 0;
					recorder.stateWrong = true;
				}
				if (len > 0) {
					// buffer is reused by the next read, so each chunk is copied to an
					// exact-length array that audioData keeps.
					byte[] tmp = new byte[len];
					System.arraycopy(buffer, 0, tmp, 0, len);
					if (AppConfig.saveStreamToFile && outputstream != null) {
						outputstream.write(tmp, 0, len);
					}
					int[] amp = recorder.doAvg(tmp);
					// Only every stride-th value is kept; with stride 4 and 16 values, indexes 0,
					// 4, 8 and 12.
					for (int i = 0; i < amp.length; i += AppConfig.stride) {
						if (AppConfig.sessionStart != -1) {
							recorder.amplitudes.add(new Integer(Math.abs(amp[i])));
						}
					}
					// detect runs first, so it sees every chunk even when cancelled; the chunk
					// that ends recording is still appended below.
					if (recorder.detector.detect(amp, recorder.listener) || recorder.cancelled) {
						//检测到结束或已取消时停止录音
						AppLogger.log(AudioStreamer.class, "set recording=false 1 cancel=" + recorder.cancelled, "cancel=" + recorder.cancelled);
						recorder.recording = false;
					}
					recorder.audioData.append(tmp);
				}
			} 
			// The file is closed here when the loop ends normally, and in the finally block otherwise.
			if (AppConfig.saveStreamToFile && outputstream != null) {
				outputstream.close();
			}
		}
		catch(Exception e) {
			AppLogger.logException(AudioStreamer.class, e, "record");
			if (recorder.listener != null) {
				recorder.listener.showError("record: " + e.toString());
			}
		} finally {
			if (recorder.timer != null) {
				recorder.timer.cancel();
				recorder.timer = null;
			}
			if (outputstream != null) {
				try {
					outputstream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (recorder.audioRecord != null) {
				try {
					// stop is called only while recording, but release always runs and the field
					// is cleared.
					if (recorder.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) { 
						recorder.audioRecord.stop(); 
					}
					recorder.audioRecord.release(); 
					recorder.audioRecord = null;
				} catch (Exception e) {
					AppLogger.logException(AudioStreamer.class, e, "can't stop 2");
				}
			}
			synchronized(recorder.audioData){
				recorder.audioData.setFinish();
				AppLogger.log(AudioStreamer.class, "set recording=false 2", "audioData.setFinish();");
				// recording is cleared inside the same lock that finishes audioData.
				recorder.recording = false;
			}
		}
		System.gc();
		AppLogger.log(AudioStreamer.class, "record", "finish record");
	}		
	
}
