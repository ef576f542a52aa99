package com.unity3d.plugin.downloader.b;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/** The downloader's HTTP client. Each request it sends is logged, as text, through the
 *  handler when one is set. */
public class LoggingHttpClient extends DefaultHttpClient {
	/** Set and cleared from any thread while requests are under way, hence volatile. */
	volatile LogHandler handler;

	public LoggingHttpClient() {
		addRequestInterceptor(new RequestInterceptor(this));
	}

	/** Logs each request sent from now on under tag, at level, when that level is loggable. */
	public void enableLogging(String tag, int level) {
		handler = new LogHandler(tag, level);
	}

	public void disableLogging() {
		handler = null;
	}

	/** The request as text: its method and URI, then each header on a line of its own. */
	static String toText(HttpUriRequest request) {
		StringBuilder text = new StringBuilder(request.getMethod() + " " + request.getURI());
		for (Header header : request.getAllHeaders()) {
			text.append('\n').append(header.getName()).append(": ").append(header.getValue());
		}
		return text.toString();
	}
}
