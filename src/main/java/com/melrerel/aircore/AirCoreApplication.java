/*
 * Starts the shared ImageLoader's threads when the application is created and stops them in
 * onTerminate before the superclass runs its own teardown.
 */
package com.melrerel.aircore;

import android.app.Application;

import com.melrerel.commons.ImageLoader;

public class AirCoreApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().startThreads();
	}

	@Override
	public void onTerminate() {
		ImageLoader.getInstance().stopThreads();
		super.onTerminate();
	}
}
