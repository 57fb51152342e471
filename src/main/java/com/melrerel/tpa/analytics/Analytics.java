/*
 * Holds one shared tracker for the app. initialize creates it once from the application context
 * and runs its start calls. onStart and onStop repeat the session calls, and trackServiceClick
 * sends a click event carrying a package name.
 */
package com.melrerel.tpa.analytics;

import android.content.Context;

import com.a.a.f;

import java.util.HashMap;

public final class Analytics
{
	/**
	 * 싱글톤 기반
	 */
	private static final Analytics INSTANCE = new Analytics();
	private static boolean enabled = true;
	private f tracker;

	public static Analytics getInstance()
	{
		return INSTANCE;
	}

	public void initialize(Context context)
	{
		if (enabled)
		{
			if (tracker == null)
			{
				tracker = new f(context.getApplicationContext(), "YOUR_ANALYTICS_APP_KEY");
			}

			tracker.a();

			tracker.c();
		}
	}

	/**
	 * Needs initialize to have run first, since the tracker is created only there.
	 */
	public void trackServiceClick(String packageName)
	{
		if (enabled)
		{
			HashMap<String, String> payload = new HashMap<String, String>();

			payload.put("EA_PACKAGE_NAME", packageName);

			tracker.a("CLICK_SERVICES", payload);
		}
	}

	public void onStart()
	{
		if (enabled)
		{
			tracker.a();

			tracker.c();
		}
	}

	public void onStop()
	{
		if (enabled)
		{
			tracker.b();

			tracker.c();
		}
	}
}
