package com.melrerel.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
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
		assertEquals("kept\n", cache.readCachedText(context, "TAGS", 60000L, url));

		file.setLastModified(System.currentTimeMillis() - 61000L);
		assertTrue(cache.readCachedText(context, "TAGS", 60000L, url).contains("\"technology\""));

		FileUtils.writeStringToFile(file, "", StandardCharsets.UTF_8);
		assertTrue(cache.readCachedText(context, "TAGS", 60000L, url).contains("\"technology\""));
	}
}
