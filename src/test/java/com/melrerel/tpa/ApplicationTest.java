package com.melrerel.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.a.a.f;
import com.melrerel.aircore.system.ServerUrls;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest
{
	@Test
	public void onCreateSetsUrlsImageThreadsAndAnalytics()
	{
		ServerUrls urls = ServerUrls.getInstance();
		assertEquals("http://api.example/api/v2/talks?language=ko", urls.talksUrl("ko"));
		File root = new File(Environment.getExternalStorageDirectory(), "ExampleCo/TEDAir");
		assertEquals(new File(root, "Videos").getPath(), urls.defaultSaveDirectory());
		assertEquals(new File(root, "Data/Favorite.db").getPath(), urls.favoritesDbPath());

		int running = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			running += thread.getName().equals("ImageThread") && thread.isAlive() ? 1 : 0;
		assertTrue(running >= 3);

		f session = f.sessions.get(f.sessions.size() - 1);
		assertTrue(session.open);
		assertEquals("upload", session.calls.get(session.calls.size() - 1));
	}

}
