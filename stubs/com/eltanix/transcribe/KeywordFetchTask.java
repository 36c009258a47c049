// Stands in for the speech-input SDK's keyword download: the recognition server's stand-in has no keywords to give.
package com.eltanix.transcribe;

public class KeywordFetchTask implements Runnable {
	final String host;
	final String url;
	final String apiKey;

	public KeywordFetchTask(String host, String url, String apiKey) {
		this.host = host;
		this.url = url;
		this.apiKey = apiKey;
	}

	@Override
	public void run() {
	}
}
