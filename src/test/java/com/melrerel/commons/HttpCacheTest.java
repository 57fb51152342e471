/*
 * Tests HttpCache.readCachedText, which returns a named file in the app's files directory while it
 * is younger than maxAge and otherwise fetches the URL. The first test uses the ApiServer on port
 * 80. The second opens its own socket server that breaks off mid-body, to check that a failed
 * fetch leaves the kept text in use.
 */
package com.melrerel.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheTest
{
	@BeforeClass
	public static void startApi() throws Exception
	{
		ApiServer.start(80);
	}

	/** A kept answer younger than maxAge is read back; an older or empty one is fetched again. */
	@Test
	public void freshCacheIsReadStaleOrEmptyIsFetched() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		String url = "http://api.example/api/v2/tags";
		File file = new File(context.getFilesDir(), "TAGS");
		FileUtils.writeStringToFile(file, "kept", StandardCharsets.UTF_8);
		HttpCache cache = new HttpCache();
		// The kept text comes back with a newline after it.
		assertEquals("kept\n", cache.readCachedText(context, "TAGS", 60000L, url));

		// Back-dated 61 s against a 60000 ms maxAge, the file is stale, so the server's tags are
		// returned.
		file.setLastModified(System.currentTimeMillis() - 61000L);
		assertTrue(cache.readCachedText(context, "TAGS", 60000L, url).contains("\"technology\""));

		// An empty file counts as missing even while fresh.
		FileUtils.writeStringToFile(file, "", StandardCharsets.UTF_8);
		assertTrue(cache.readCachedText(context, "TAGS", 60000L, url).contains("\"technology\""));
	}

	/** A server on api.example whose first answer stops after a few bytes of its body and then stalls for 8 s. */
	public static ServerSocket cutOffServer() throws Exception
	{
		// Port 0 takes any free port, with a backlog of 1. It is bound to the host name the URLs
		// use, so that name must resolve where the test runs.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("api.example"));
		new Thread(() -> {
			try (Socket socket = server.accept()) {
				// Promises 100 body bytes but sends only a few, then holds the socket open for 8
				// s, so the client sees no end of stream.
				socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n[\"tech".getBytes(StandardCharsets.UTF_8));
				Thread.sleep(8000);
			} catch (Exception ignored) {
			}
		}).start();
		return server;
	}

	/** A download cut off midway leaves the kept answer as it was. */
	@Test
	public void aCutOffDownloadKeepsTheEarlierAnswer() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getFilesDir(), "TAGS");
		FileUtils.writeStringToFile(file, "kept", StandardCharsets.UTF_8);
		file.setLastModified(System.currentTimeMillis() - 61000L);
		// try-with-resources closes the server once the check is done.
		try (ServerSocket server = cutOffServer()) {
			String url = "http://api.example:" + server.getLocalPort() + "/api/v2/tags";
			// With the body cut short, the stale kept text is returned as it was, not the partial
			// download.
			assertEquals("kept\n", new HttpCache().readCachedText(context, "TAGS", 60000L, url, 500));
		}
	}
}
