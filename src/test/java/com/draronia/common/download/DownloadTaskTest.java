/*
 * Tests DownloadTask against a local HTTP server that serves a 300 KiB pattern and honours a Range
 * header, collecting the task's messages through a main-looper Handler. The first test seeds a
 * 1000-byte partial file and a data file, so the task must resume with "bytes=1000-" and end with
 * the full body in place. The second test asks for a path that has no context on the server, which
 * therefore answers 404, and expects a single pause message. Both tests wait through await, which
 * idles the looper until a message with the wanted what code is recorded.
 */
package com.draronia.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draronia.abbus.offlinedata.OfflineData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {

	/**
	 * Filled in serve with the low byte of i*7, so a resume at the wrong offset leaves a final
	 * file that differs from this array; its length is 307200 bytes.
	 */
	private final byte[] body = new byte[300 * 1024];
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles msg after handleMessage returns, so a copy is stored for the
			// assertions.
			messages.add(Message.obtain(msg));
		}
	};
	private final File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "offline");
	private HttpServer server;
	/**
	 * Range header of the latest request, or null when that request had none.
	 */
	private String range;

	@Before
	public void serve() throws Exception {
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 7);
		}
		// Port 0 lets the system choose a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/beijing.dat", (HttpExchange exchange) -> {
			range = exchange.getRequestHeaders().getFirst("Range");
			// Every non-digit is stripped to get the start offset: for "bytes=1000-" from is 1000,
			// so the reply is 206 with 306200 bytes.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
			exchange.getResponseBody().write(body, from, body.length - from);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * Tries up to 500 times at 10 ms, about 5 s in all, idling the main looper so that posted
	 * messages reach the handler, and returns the first recorded message with this code.
	 */
	private Message await(int what) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message msg : messages) {
				if (msg.what == what) {
					return msg;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no message " + what);
	}

	@Test
	public void resumesThePartialFileOfTheSameUrlAndReportsProgressThenTheEnd() throws Exception {
		DownloadTask task = new DownloadTask(url("/beijing.dat"), body.length, folder.getPath(), handler);
		folder.mkdirs();
		// The temp file gets the first 1000 bytes, and the data file records getTempPath's value.
		// A second task built with that value as its URL must report checkStatus 1 for this seeded
		// state.
		try (OutputStream out = new FileOutputStream(task.getTempFilePath())) {
			out.write(body, 0, 1000);
		}
		try (OutputStream out = new FileOutputStream(task.getDataPath())) {
			out.write(task.getTempPath().getBytes("UTF-8"));
		}
		assertEquals(1, new DownloadTask(task.getTempPath(), 0, folder.getPath(), handler).checkStatus());

		task.start();
		assertEquals(task.getTempPath(), await(0).getData().getString("download_url"));
		assertEquals("bytes=1000-", range);
		assertArrayEquals(body, Files.readAllBytes(new File(task.getFilePath()).toPath()));
		assertEquals("beijing.dat", task.getVersion());
		assertFalse(new File(task.getTempFilePath()).exists());
		// The message just before the last one must be a what 2 whose finished count equals the
		// whole body.
		Message last = messages.get(messages.size() - 2);
		assertEquals(2, last.what);
		assertEquals(body.length, last.getData().getLong("download_total_finish"));
	}

	@Test
	public void aFailedRequestPausesTheDownload() throws Exception {
		DownloadTask task = new DownloadTask(url("/shanghai.dat"), body.length, folder.getPath(), handler);
		task.start();
		assertEquals(OfflineData.STATE_TIMEOUT_PAUSED_ALT, await(3).getData().getInt("download_pause_status"));
		assertFalse(new File(task.getFilePath()).exists());
		// Exactly one message, the pause, may be sent for a failed request.
		assertEquals(1, messages.size());
	}
}
