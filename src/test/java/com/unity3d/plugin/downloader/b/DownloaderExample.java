package com.unity3d.plugin.downloader.b;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The downloader's caller: sends a GET to -Durl through LoggingHttpClient, with logging on,
 *  and prints the status line; the logged request shows on standard output. Surefire runs it only
 *  when named:
 *  mvn -q test -Dtest=DownloaderExample -Durl=http://127.0.0.1:8000/ */
@RunWith(RobolectricTestRunner.class)
public class DownloaderExample {
	@Test
	public void get() throws Exception {
		ShadowLog.stream = System.out;
		LoggingHttpClient client = new LoggingHttpClient();
		client.enableLogging("Downloader", Log.INFO);
		HttpResponse response = client.execute(new HttpGet(System.getProperty("url")));
		System.out.println(response.getStatusLine());
	}
}
