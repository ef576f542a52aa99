/*
 * Sends real GET requests through LoggingHttpClient to a local HTTP server and checks, through
 * Robolectric's ShadowLog, what is logged under the tag "Downloader". A fresh server is started
 * before each test and stopped after it.
 */
package com.unity3d.plugin.downloader.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequestInterceptorTest {
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which get() reads back; backlog 0 takes the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The length 2 matches the two bytes of "ok" written next; close() ends the exchange
			// so the client's read completes.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void get(LoggingHttpClient client) throws Exception {
		HttpGet request = new HttpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/file");
		// An extra header gives the log check a known line to look for.
		request.setHeader("X-Part", "3");
		HttpResponse response = client.execute(request);
		assertEquals(200, response.getStatusLine().getStatusCode());
		assertEquals("ok", EntityUtils.toString(response.getEntity()));
	}

	@Test
	public void logsEachRequestThroughALoggableHandler() throws Exception {
		LoggingHttpClient client = new LoggingHttpClient();
		client.enableLogging("Downloader", Log.INFO);
		get(client);
		assertEquals(1, ShadowLog.getLogsForTag("Downloader").size());
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("Downloader").get(0);
		assertEquals(Log.INFO, item.type);
		// The message is expected to begin with the method and path, followed by each header on
		// its own line.
		assertTrue(item.msg, item.msg.startsWith("GET /file\n"));
		assertTrue(item.msg, item.msg.contains("\nX-Part: 3"));
	}

	@Test
	public void logsNothingWithoutAHandlerOrAtALevelNotLoggable() throws Exception {
		get(new LoggingHttpClient());
		LoggingHttpClient client = new LoggingHttpClient();
		// The test expects DEBUG not to be loggable for this tag, so neither client, with or
		// without a handler, logs anything.
		client.enableLogging("Downloader", Log.DEBUG);
		get(client);
		assertTrue(ShadowLog.getLogsForTag("Downloader").isEmpty());
	}
}
