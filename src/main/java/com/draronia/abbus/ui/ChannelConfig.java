package com.draronia.abbus.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draronia.abbus.bus.AbbusApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * The channel this package is published through, by its source number (0 is the app's own), and
 * what the channel changes: its own start-screen picture.
 */
public class ChannelConfig {
	private final AbbusApplication app;
	private final int source;

	public ChannelConfig(AbbusApplication app, int source) {
		this.app = app;
		this.source = source;
	}

	public int getSource() {
		return source;
	}

	/**
	 * The asset channel_N.png for channel N, or null when the package holds none.
	 */
	public Bitmap getBackgroundBitmap() {
		try {
			InputStream in = app.getAssets().open("channel_" + source + ".png");
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The app's own channel keeps the start screen of the layout.
	 */
	public boolean isBackgroundEnabled() {
		return source != 0;
	}

	/**
	 * Every channel asks the server for a newer version at start.
	 */
	public boolean isUploadNeeded() {
		return true;
	}
}
