/*
 * Timer callback that stops the session's audio, passing AppConfig.sessionTimeout to stopAudio.
 */
package com.eltanix.transcribe;

import com.eltanix.common.AppConfig;

import java.util.TimerTask;

final class SessionTimeoutTask extends TimerTask {

	private AudioStreamer session;
	
	SessionTimeoutTask(AudioStreamer session){
	  this.session = session;
	}

	@Override
	public final void run() {
		session.stopAudio(AppConfig.sessionTimeout);
	}

}
