package com.draronia.common.download;

import android.os.Handler;
import android.os.Message;

import com.draronia.abbus.offlinedata.OfflineData;
import com.draronia.common.util.DeviceUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into a folder on a thread of its own, resuming a partial download of the
 * same url. The handler gets what 2 with "download_total_finish" (bytes so far), what 0 when the
 * file is complete and what 3 with "download_pause_status" when the network fails; each message
 * carries the url as "download_url".
 */
public class DownloadTask implements Runnable {

	private final String url;
	private final long size;
	private final String filePath;
	private final Handler handler;
	private volatile boolean cancelled;
	private volatile Thread thread;
	private final Object runLock = new Object();

	public DownloadTask(String url, long size, String folder, Handler handler) {
		this.url = url;
		this.size = size;
		this.handler = handler;
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		this.filePath = new File(folder, query < 0 ? name : name.substring(0, query)).getPath();
	}

	/**
	 * 0 when the download can start, 1 when its size is unknown, 2 without a memory card, 3 when
	 * the card has too little room left.
	 */
	public int checkStatus() {
		if (size <= 0) {
			return 1;
		}
		if (!DeviceUtil.isSdCardMounted()) {
			return 2;
		}
		if (size - new File(getTempFilePath()).length() > DeviceUtil.getSdCardAvailableBytes()) {
			return 3;
		}
		return 0;
	}

	public synchronized void start() {
		if (cancelled || thread == null || !thread.isAlive()) {
			thread = new Thread(this);
			cancelled = false;
			thread.start();
		}
	}

	public void cancel() {
		cancelled = true;
	}

	public synchronized void release() {
		cancel();
		thread = null;
	}

	/** The name of the saved file, which the offline data keeps as its version. */
	public String getVersion() {
		return new File(filePath).getName();
	}

	/** The url, by which the offline data finds its task. */
	public String getTempPath() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getTempFilePath() {
		return filePath + ".tmp";
	}

	/** Records the url that the temp file belongs to, so a changed url starts over. */
	public String getDataPath() {
		return filePath + ".cfg";
	}

	@Override
	public void run() {
		synchronized (runLock) {
		HttpURLConnection con = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File temp = new File(getTempFilePath());
			File record = new File(getDataPath());
			temp.getParentFile().mkdirs();
			if (!url.equals(readRecord(record))) {
				temp.delete();
				writeRecord(record);
			}
			long done = temp.length();
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(30 * 1000);
			con.setReadTimeout(30 * 1000);
			if (done > 0) {
				con.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = con.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			in = con.getInputStream();
			out = new FileOutputStream(temp, done > 0);
			byte[] buf = new byte[8 * 1024];
			long reported = done;
			int n = 0;
			while (!cancelled && Thread.currentThread() == thread && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (done - reported >= Math.max(size / 100, 64 * 1024)) {
					reported = done;
					send(2, done);
				}
			}
			out.close();
			out = null;
			if (n == -1) {
				send(2, done);
				File file = new File(filePath);
				file.delete();
				temp.renameTo(file);
				record.delete();
				send(0, done);
			}
		} catch (IOException e) {
			if (!cancelled && Thread.currentThread() == thread) {
				send(3, OfflineData.STATE_TIMEOUT_PAUSED_ALT);
			}
		} finally {
			close(in);
			close(out);
			if (con != null) {
				con.disconnect();
			}
		}
		}
	}

	private void send(int what, long value) {
		Message msg = handler.obtainMessage(what);
		msg.getData().putString("download_url", url);
		if (what == 2) {
			msg.getData().putLong("download_total_finish", value);
		} else if (what == 3) {
			msg.getData().putInt("download_pause_status", (int) value);
		}
		handler.sendMessage(msg);
	}

	private String readRecord(File record) {
		InputStream in = null;
		try {
			in = new FileInputStream(record);
			byte[] bytes = new byte[(int) record.length()];
			int read = in.read(bytes);
			return new String(bytes, 0, Math.max(read, 0), "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private void writeRecord(File record) throws IOException {
		OutputStream out = new FileOutputStream(record);
		try {
			out.write(url.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
