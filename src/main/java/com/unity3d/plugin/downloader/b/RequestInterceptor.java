package com.unity3d.plugin.downloader.b;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/** Passes each URI request, converted by the owner, to the owner's handler
 *  when that handler is enabled. */
final class RequestInterceptor implements HttpRequestInterceptor {
	final LoggingHttpClient owner;

	RequestInterceptor(LoggingHttpClient owner) {
		this.owner = owner;
	}

	@Override
	final public void process(HttpRequest request, HttpContext context) {
		// Read once so the null check and both calls use the same handler even if owner.handler
		// changes meanwhile.
		LogHandler handler = owner.handler;
		// Requests that are not HttpUriRequest pass through untouched.
		if (handler != null && LogHandler.isEnabled(handler) && request instanceof HttpUriRequest)
		{
			LogHandler.log(handler, LoggingHttpClient.toText((HttpUriRequest) request));
		}
	}
}
