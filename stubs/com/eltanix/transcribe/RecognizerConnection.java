// Stands in for the recognition server: takes the audio and answers one reply that recognises no text.
package com.eltanix.transcribe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class RecognizerConnection extends HttpURLConnection {

	RecognizerConnection(URL url) {
		super(url);
	}

	@Override
	public void connect() {
		connected = true;
	}

	@Override
	public void disconnect() {
		connected = false;
	}

	@Override
	public boolean usingProxy() {
		return false;
	}

	@Override
	public OutputStream getOutputStream() {
		return new ByteArrayOutputStream();
	}

	@Override
	public InputStream getInputStream() {
		return new ByteArrayInputStream("<eltanix><status>1</status></eltanix>".getBytes());
	}
}
