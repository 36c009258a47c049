package com.draronia.ose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.draronia.common.util.Md5Util;

import host.Host;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A city package from the server answers line, station and transfer searches with the network gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineEngineTest {
	static {
		System.loadLibrary("abose");
	}

	private String server;

	@After
	public void network() {
		System.setProperty("abbus.server", server);
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String field(String xml, String name) {
		return xml.substring(xml.indexOf("<" + name + ">") + name.length() + 2, xml.indexOf("</" + name + ">"));
	}

	@Test
	public void downloadedPackageAnswersOffline() throws Exception {
		server = Host.startServer();
		String list = read(server + "/platform.c?m=getBusOfflineDataInfo&city=" + URLEncoder.encode("北京", "UTF-8"));
		File pack = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beijing.dat");
		try (InputStream in = new URL(field(list, "url")).openStream()) {
			Files.copy(in, pack.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		assertEquals(field(list, "md5"), Md5Util.md5OfFile(pack.getPath()));
		System.setProperty("abbus.server", "http://127.0.0.1:9");

		OSE ose = new OSE();
		assertTrue(ose.bussearcherInit(pack.getPath()));
		assertTrue(ose.lineAssociate("10").contains("<name>103路</name>"));
		String lines = ose.searchline("52", 0, 0);
		assertEquals("2", field(lines, "count"));
		assertTrue(lines.contains("<busName>52路(北京西站-建国门)</busName>"));
		assertTrue(ose.stationAssociate("西").contains("<name>西单</name>"));
		assertTrue(ose.stationDetail("西单", 0).contains("<busName>103路(动物园-王府井)</busName>"));
		String plans = ose.searchCluster("公主坟", null, "国贸", null, 1, 0, -1);
		assertTrue(plans.contains("<startName>公主坟</startName><endName>国贸</endName>"));
		assertEquals("0", field(plans, "tagTransfer"));

		try (RandomAccessFile damaged = new RandomAccessFile(pack, "rw")) {
			damaged.setLength(pack.length() / 2);
		}
		assertNotEquals(field(list, "md5"), Md5Util.md5OfFile(pack.getPath()));
		ose.destroy();
		assertFalse(ose.bussearcherInit(pack.getPath() + ".missing"));
	}
}
