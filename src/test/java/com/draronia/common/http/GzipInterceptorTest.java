/*
 * Checks the two HTTP interceptors as a pair: RequestInterceptor must add "Accept-Encoding: gzip"
 * to an outgoing request, and ResponseInterceptor must turn a gzip-encoded response entity into
 * one that reads as the inflated text. Both are built with null and called with a null context, so
 * this path must work without them.
 */
package com.draronia.common.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GzipInterceptorTest {

	@Test
	public void requestsAskForGzipAndGzippedAnswersAreUnpacked() throws Exception {
		HttpGet request = new HttpGet("http://127.0.0.1/");
		new RequestInterceptor(null).process(request, null);
		assertEquals("gzip", request.getFirstHeader("Accept-Encoding").getValue());

		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(zipped);
		gzip.write("<root><status>200</status></root>".getBytes("UTF-8"));
		// Closing the stream writes the gzip trailer; without it the bytes would be truncated and
		// inflation would fail.
		gzip.close();
		ByteArrayEntity entity = new ByteArrayEntity(zipped.toByteArray());
		// This Content-Encoding value is what marks the entity as one the response interceptor
		// must unpack.
		entity.setContentEncoding("gzip");
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(entity);
		new ResponseInterceptor(null).process(response, null);
		assertEquals("<root><status>200</status></root>", EntityUtils.toString(response.getEntity()));
	}
}
