/*
 * Robolectric tests of the splash screen's start-up work, once with external storage mounted and
 * once with it removed. waitFor polls while the progress view is visible, for up to 100 rounds of
 * 50 ms (about 5 s), and idles the main looper each round so results posted back can be applied.
 * With storage present, the splash makes the Data, Cache and Videos folders and then finishes
 * without starting another activity. Without storage, it shows an alert and finishes only when OK
 * is pressed.
 */
package com.melrerel.tpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.melrerel.tpa.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
	static void waitFor(SplashActivity splash) throws InterruptedException
	{
		for (int i = 0; i < 100 && splash.findViewById(R.id.progress).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void preparesFoldersThenEndsAtThePackageCheck() throws Exception
	{
		// The storage state is set before setup because the splash reads it as it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// The progress view is still showing when setup returns, so the folder work has not
		// finished yet at that point.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.progress).getVisibility());
		waitFor(splash);

		File app = new File(Environment.getExternalStorageDirectory(), "ExampleCo/TEDAir");
		for (String dir : new String[] { "Data", "Cache", "Videos" })
			assertTrue(dir, new File(app, dir).isDirectory());
		// the package check stays in force: on this package the splash ends without going on
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void withoutSdCardAlertsAndFinishesOnOk() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		waitFor(splash);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.no_sdcard_message), shadowOf(alert).getMessage().toString());
		// The alert alone does not end the activity; only the button press below does.
		assertTrue(!splash.isFinishing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		// In both cases nothing else is started.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
