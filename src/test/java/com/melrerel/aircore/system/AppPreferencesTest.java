/*
 * Tests AppPreferences against the application's default SharedPreferences. It checks the defaults
 * when nothing is stored, that the save directory is written back on read, and that values stay
 * cached once read until restoreSerializable reloads a key.
 */
package com.melrerel.aircore.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest
{
	final Context context = RuntimeEnvironment.getApplication();
	final SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(context);
	// a fresh cache: the app's instance keeps what earlier tests read
	final AppPreferences preferences = new AppPreferences();

	@Test
	public void defaultsComeFromTheResourcesAndTheSaveDirectoryIsStored()
	{
		assertEquals("en", preferences.getLanguage(context));
		assertTrue(preferences.isAutoRotate(context));
		assertTrue(preferences.isShowSubtitle(context));
		assertEquals(16, preferences.getFontSize(context));
		assertEquals(24, preferences.getFontSizeFull(context));
		String videos = ServerUrls.getInstance().defaultSaveDirectory();
		assertEquals(videos, preferences.getSaveDirectory(context));
		// Reading the save directory also stores the default under SAVE_DIRECTORY.
		assertEquals(videos, stored.getString("SAVE_DIRECTORY", null));
	}

	@Test
	public void readsStayCachedUntilRestoredAndAnEmptyDirectoryCountsAsUnset()
	{
		// The font size is stored as a string and read as a number. The empty directory is stored
		// to show it counts as unset.
		stored.edit().putString("FONT_SIZE_FULL", "18").putString("SAVE_DIRECTORY", "").commit();
		assertEquals(18, preferences.getFontSizeFull(context));
		assertTrue(preferences.isShowSubtitle(context));

		stored.edit().putString("FONT_SIZE_FULL", "32").putBoolean("SHOW_SUBTITLE", false).commit();
		// Still 18: the first read is cached, so the later commit is invisible until
		// restoreSerializable reloads that key.
		assertEquals(18, preferences.getFontSizeFull(context));
		preferences.restoreSerializable(stored, "FONT_SIZE_FULL");
		preferences.restoreSerializable(stored, "SHOW_SUBTITLE");
		assertEquals(32, preferences.getFontSizeFull(context));
		assertFalse(preferences.isShowSubtitle(context));
		// The empty stored directory still yields the default, not "".
		assertEquals(ServerUrls.getInstance().defaultSaveDirectory(), preferences.getSaveDirectory(context));
	}
}
