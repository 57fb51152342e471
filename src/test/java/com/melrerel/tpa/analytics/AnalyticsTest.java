/*
 * Checks that Analytics reaches the session object of com.a.a.f, judged from the calls it records.
 * It checks the session's key, that onStop closes and onStart opens the session with an upload
 * after each, and that a service click becomes a CLICK_SERVICES event carrying the package name.
 */
package com.melrerel.tpa.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.a.f;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
	@Test
	public void sessionAndServiceClickReachTheSdk()
	{
		Analytics analytics = Analytics.getInstance();
		// The newest recorded session is taken as the one Analytics works with.
		f session = f.sessions.get(f.sessions.size() - 1);
		List<String> calls = session.calls;
		assertEquals("YOUR_ANALYTICS_APP_KEY", session.key);

		analytics.onStop();
		assertFalse(session.open);
		// Closing is followed at once by an upload, so these are the last two calls recorded.
		assertEquals(List.of("close", "upload"), calls.subList(calls.size() - 2, calls.size()));
		analytics.onStart();
		assertTrue(session.open);
		assertEquals(List.of("open", "upload"), calls.subList(calls.size() - 2, calls.size()));
		analytics.trackServiceClick("com.example.mail");
		assertEquals("event CLICK_SERVICES", calls.get(calls.size() - 1));
		assertEquals(Collections.singletonMap("EA_PACKAGE_NAME", "com.example.mail"), session.eventValues.get(session.eventValues.size() - 1));
	}
}
