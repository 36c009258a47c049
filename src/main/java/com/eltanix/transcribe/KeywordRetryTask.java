/*
 * Timer callback that starts a fresh KeywordFetchTask on a new thread, using the host, url and
 * apiKey of the task it was given.
 */
package com.eltanix.transcribe;

import com.eltanix.common.AppLogger;

import java.util.TimerTask;

final class KeywordRetryTask extends TimerTask {

	private KeywordFetchTask request; 
	
	KeywordRetryTask(KeywordFetchTask task){
		request = task;
	}
	
	@Override
	public final void run() {
		AppLogger.logInfo("httpGetRequest", "TryAgain ", "try to get keywordids again");
		KeywordFetchTask task = new KeywordFetchTask(request.host, request.url, request.apiKey);
		(new Thread(task)).start();
	}
}
