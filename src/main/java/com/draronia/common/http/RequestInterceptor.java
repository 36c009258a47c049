/*
 * An Apache HttpClient request interceptor that runs on each outgoing request and pairs with
 * ResponseInterceptor, which unpacks what this asks for.
 */
package com.draronia.common.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks the server for a gzip-compressed answer.
 */
class RequestInterceptor implements HttpRequestInterceptor {
	final NetworkClient client;

	RequestInterceptor(NetworkClient client) {
		this.client = client;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		// An Accept-Encoding header the caller already set is kept as it is, not added to.
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
