/*
 * Sets up the app at start: after the base setup it installs a ServerUrls instance with this app's
 * API base URL and storage folder, then starts analytics.
 */
package com.melrerel.tpa;

import com.melrerel.aircore.AirCoreApplication;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.tpa.analytics.Analytics;

/**
 * 어플리케이션의 초기화를 담당하는 클래스
 * 
 */
public final class Application extends AirCoreApplication
{
	@Override
	public void onCreate()
	{
		super.onCreate();

		// This replaces the shared ServerUrls instance, so later getInstance() callers see these
		// two overrides.
		ServerUrls.setInstance(new ServerUrls()
		{
			@Override
			protected StringBuilder baseUrlBuilder()
			{
				return new StringBuilder("http://api.example/api/v2");
			}

			@Override
			protected String appDirectory()
			{
				return new StringBuilder().append(storageRoot()).append("/ExampleCo/TEDAir").toString();
			}
		});

		Analytics.getInstance().initialize(this);
	}
}
