/*
 * Robolectric checks of what the application sets up when it starts, and of how its image threads
 * stop and come back. imageThreads is the shared probe: it counts live threads named "ImageThread"
 * whose class comes from the same class loader as ImageLoader. The first test checks the paths and
 * URLs from ServerUrls, that image threads are running, and that the newest analytics session is
 * open with an upload as its last call. The second test makes a download fail, terminates the
 * application and restarts the threads.
 */
package com.melrerel.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.a.a.f;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.commons.HttpCacheTest;
import com.melrerel.commons.ImageLoader;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest
{
	/** The live image threads of this test's loader, or those of them in the given state. */
	static int imageThreads(Thread.State... state)
	{
		int running = 0;
		// Comparing class loaders keeps threads of the same name from another loader out of the
		// count. Only state[0] is looked at, and with no state given every live match counts.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			running += thread.getName().equals("ImageThread") && thread.isAlive()
					&& thread.getClass().getClassLoader() == ImageLoader.class.getClassLoader()
					&& (state.length == 0 || thread.getState() == state[0]) ? 1 : 0;
		return running;
	}

	@Test
	public void onCreateSetsUrlsImageThreadsAndAnalytics()
	{
		ServerUrls urls = ServerUrls.getInstance();
		assertEquals("http://api.example/api/v2/talks?language=ko", urls.talksUrl("ko"));
		File root = new File(Environment.getExternalStorageDirectory(), "ExampleCo/TEDAir");
		assertEquals(new File(root, "Videos").getPath(), urls.defaultSaveDirectory());
		assertEquals(new File(root, "Data/Favorite.db").getPath(), urls.favoritesDbPath());

		assertTrue(imageThreads() >= 3);

		// Sessions are appended as they are made, so the last one is the session made when the
		// application started.
		f session = f.sessions.get(f.sessions.size() - 1);
		assertTrue(session.open);
		assertEquals("upload", session.calls.get(session.calls.size() - 1));
	}

	/** An image cut off midway leaves no file; image threads end on terminate, one waiting to retry too, and start again. */
	@Test
	public void imageThreadsStopAndStartAgain() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		File image = new File(app.getCacheDir(), "image");
		try (ServerSocket server = HttpCacheTest.cutOffServer()) {
			String url = "http://api.example:" + server.getLocalPort() + "/image";
			ImageLoader.getInstance().enqueue(1, url, image.getPath(), null, new Handler(Looper.getMainLooper()));
			// Polls up to 200 times at 50 ms, about 10 s in all, before the server closes. The
			// file check below runs only after the server socket is closed.
			for (int i = 0; i < 200 && imageThreads(Thread.State.TIMED_WAITING) == 0; i++)
				Thread.sleep(50); // until the read times out and a thread waits to try again
		}
		assertFalse(image.exists());
		app.onTerminate();
		// Allows up to 40 × 50 ms, about 2 s, for the threads to end after onTerminate.
		for (int i = 0; i < 40 && imageThreads() > 0; i++)
			Thread.sleep(50);
		assertEquals(0, imageThreads());
		ImageLoader.getInstance().startThreads();
		// Expects exactly three threads alive at once when startThreads returns, with no waiting.
		assertEquals(3, imageThreads());
	}
}
