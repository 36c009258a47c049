/*
 * Stores an answer through one cache instance and reads it through a fresh one, so the entry has
 * to survive in files and not only in memory. Each lookup passes an expiry policy that judges the
 * entry's time: the short-term policy accepts a freshly written entry, a policy accepting only
 * negative times rejects it, and an unknown URL misses. clear must leave the store empty for later
 * instances too.
 */
package com.draronia.common.http.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpFileCacheTest {

	private static HttpFileCache open() {
		HttpFileCache cache = new HttpFileCache();
		cache.init(RuntimeEnvironment.getApplication(), 1);
		return cache;
	}

	@Test
	public void anAnswerComesBackFromItsFileWhileThePolicyAcceptsItsTime() {
		// The query holds non-ASCII text, so turning the URL into a file key must cope with it.
		String url = "http://127.0.0.1/lineSearch?city=北京";
		open().put(url, "<root/>".getBytes());

		HttpFileCache cache = open();
		assertArrayEquals("<root/>".getBytes(), cache.get(url, CacheExpiryPolicy.SHORT_TERM_POLICY));
		assertNull(cache.get(url, time -> time < 0));
		assertNull(cache.get("http://127.0.0.1/other", CacheExpiryPolicy.LONG_TERM_POLICY));
		assertEquals(1, cache.listFiles().size());
		cache.clear();
		assertTrue(open().listFiles().isEmpty());
	}
}
