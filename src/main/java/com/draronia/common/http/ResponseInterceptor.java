/*
 * An Apache HttpClient response interceptor: when the entity's Content-Encoding lists gzip, the
 * entity is swapped for a NetworkClient.GzipEntity wrapping it, so whoever reads the response
 * later gets the unpacked body.
 */
package com.draronia.common.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Unpacks a gzip-compressed answer as it is read.
 */
class ResponseInterceptor implements HttpResponseInterceptor {
	final NetworkClient client;

	ResponseInterceptor(NetworkClient client) {
		this.client = client;
	}

	@Override
	public void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// A response without a body or without a Content-Encoding header passes through unchanged.
		Header encoding = entity != null ? entity.getContentEncoding() : null;
		if (encoding != null) {
			// The header may list several codings; names match ignoring case, and the return after
			// the first gzip keeps the entity from being wrapped twice.
			for (HeaderElement element : encoding.getElements()) {
				if ("gzip".equalsIgnoreCase(element.getName())) {
					response.setEntity(new NetworkClient.GzipEntity(entity));
					return;
				}
			}
		}
	}
}
