// Stands in for the speech-input SDK's one-piece upload: sends the audio to the recognition server and shows its answer.
package com.eltanix.transcribe;

import com.eltanix.common.SrResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadTask implements Runnable {
	private final AudioStreamer.Host host;
	private final String action;
	private final byte[] data;
	private final String url;
	private final String serviceKey;

	public UploadTask(AudioStreamer.Host host, String action, byte[] data, String url, String serviceKey) {
		this.host = host;
		this.action = action;
		this.data = data;
		this.url = url;
		this.serviceKey = serviceKey;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection connection = new RecognizerConnection(new URL(url + "?action=" + action + "&key=" + serviceKey));
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			connection.disconnect();
			SrResult result = SrResult.parse(reply.toString("UTF-8"));
			if (result.getStatus() == 0) {
				host.showSRResult(result, true);
			} else {
				host.showError("识别失败");
			}
		} catch (Exception e) {
			host.showError("网络失败");
		}
	}
}
