/*
 * Runs the settings screen against the stub API server on port 80. Each preference is changed and
 * then read back through AppPreferences, the cache check and clear act on the cached list images,
 * feedback builds a mail chooser and the about entry loads a page. Helpers poll the main looper
 * (waitFor), click a preference by its list position (click) and open the screen (open).
 */
package com.melrerel.aircore.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.PreferenceKey;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.commons.WebView;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
	@BeforeClass
	public static void startApi() throws Exception
	{
		ApiServer.start(80);
	}

	/** The settings are kept in a cache that outlives the test: back to the defaults. */
	@After
	public void restoreDefaults()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// These are the values the first test changes: language "en", rotation and subtitles on,
		// sizes 16 and 24, and an empty save folder.
		preferences.edit().putString("LANGUAGE", "en").putBoolean("AUTO_ROTATE", true).putBoolean("SHOW_SUBTITLE", true)
				.putString("FONT_SIZE", "16").putString("FONT_SIZE_FULL", "24").putString("SAVE_DIRECTORY", "").commit();
		// restoreSerializable runs for each PreferenceKey so the in-memory copy matches the file
		// just committed; without it the next test would still see "ko" or "/sdcard/Talks".
		for (PreferenceKey key : PreferenceKey.values())
			AppPreferences.getInstance().restoreSerializable(preferences, key.name());
	}

	static void waitFor(Callable<Boolean> done) throws Exception
	{
		// Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper
		// between tries so that queued results are delivered. A timeout is not asserted here, so
		// the caller's next assertion is what fails.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void click(PreferenceActivity activity, String key)
	{
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by identity with the preference, because performItemClick needs the
			// row position and that depends on how the screen lays out its entries.
			if (adapter.getItem(i) == activity.findPreference(key))
				list.performItemClick(null, i, adapter.getItemId(i));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static X01_SettingsActivity open()
	{
		return Robolectric.setupActivity(X01_SettingsActivity.class);
	}

	@Test
	public void eachSettingTakesEffectAndTheOpenListReloads() throws Exception
	{
		E02_MainActivity main = Robolectric.setupActivity(E02_MainActivity.class);
		main.findViewById(IdRes.side_settings).performClick();
		// Settings is started for a result, which is what lets the main screen react when the
		// result comes back.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		X01_SettingsActivity settings = Robolectric.buildActivity(X01_SettingsActivity.class, intent).setup().get();

		((ListPreference) settings.findPreference("LANGUAGE")).setValue("ko");
		((CheckBoxPreference) settings.findPreference("AUTO_ROTATE")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("SHOW_SUBTITLE")).setChecked(false);
		((ListPreference) settings.findPreference("FONT_SIZE")).setValue("20");
		((ListPreference) settings.findPreference("FONT_SIZE_FULL")).setValue("32");
		((EditTextPreference) settings.findPreference("SAVE_DIRECTORY")).setText("/sdcard/Talks");

		AppPreferences preferences = AppPreferences.getInstance();
		assertEquals("ko", preferences.getLanguage(settings));
		assertFalse(preferences.isAutoRotate(settings));
		assertFalse(preferences.isShowSubtitle(settings));
		assertEquals(20, preferences.getFontSize(settings));
		assertEquals(32, preferences.getFontSizeFull(settings));
		assertEquals("/sdcard/Talks", preferences.getSaveDirectory(settings));
		// The summaries show the new values, so the screen updates them on change and not only
		// when it is created.
		assertEquals("Subtitle text size: 20", settings.findPreference("FONT_SIZE").getSummary());
		assertEquals("Full-screen subtitle text size: 32", settings.findPreference("FONT_SIZE_FULL").getSummary());
		assertEquals("/sdcard/Talks", settings.findPreference("SAVE_DIRECTORY").getSummary());

		settings.onBackPressed();
		// Handing RESULT_OK back makes the main list reload; it is polled until its first talk has
		// id 106, the one expected under the new language, and that talk's language is checked.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		final ListAdapter talks = ((ListView) main.findViewById(android.R.id.list)).getAdapter();
		waitFor(() -> talks.getCount() > 0 && ((Talk) talks.getItem(0)).getId() == 106);
		assertEquals("ko", ((Talk) talks.getItem(0)).getLanguage());
	}

	@Test
	public void checkCacheShowsTheListImagesAndClearCacheDeletesThem() throws Exception
	{
		// Without the folders, the list images would have nowhere to be cached.
		ServerUrls.getInstance().createDirectories(); // as the splash does
		Robolectric.setupActivity(E02_MainActivity.class);
		final File images = new File(Environment.getExternalStorageDirectory(), "ExampleCo/TEDAir/Cache");
		// The main list caches five images; the extra sleep lets the last file finish writing, so
		// the summed size is final.
		waitFor(() -> images.list().length == 5);
		Thread.sleep(300); // the last one written out
		long size = 0;
		for (File image : images.listFiles())
			size += image.length();

		final X01_SettingsActivity settings = open();
		File answers = settings.getFilesDir();
		// A file outside the cache, used to show that clearing the cache leaves the app's files
		// folder alone.
		new File(answers, "INSTALLATION").createNewFile();
		click(settings, "CHECK_CACHE");
		// CHECK_CACHE shows a progress dialog first and then an alert, so the wait lasts until the
		// latest dialog is no longer a ProgressDialog.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The size uses US grouping: 12345 bytes reads "Cache size: 12,345 byte".
		assertEquals("Cache size: " + String.format(Locale.US, "%,d byte", size), shadowOf(dialog).getMessage().toString());

		click(settings, "CLEAR_CACHE");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(settings.getString(StringRes.toast_cache_cleared), ShadowToast.getTextOfLatestToast());
		assertEquals(0, images.list().length);
		// Only the marker file remains in the files folder.
		assertArrayEquals(new String[] { "INSTALLATION" }, answers.list());
	}

	@Test
	public void feedbackOffersAMailInAChooser()
	{
		X01_SettingsActivity settings = open();
		click(settings, "SEND_FEEDBACK");
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { settings.getString(StringRes.email_address) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(settings.getString(StringRes.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is the email_content string followed by brand, model, release and incremental,
		// each ending in a slash, then a fixed "1.0/".
		assertEquals(settings.getString(StringRes.email_content) + Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE + "/"
				+ Build.VERSION.INCREMENTAL + "/1.0/", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutLoadsItsPageInTheWebView()
	{
		X01_SettingsActivity settings = open();
		click(settings, "ABOUT_OGQ");
		Intent intent = shadowOf(settings).getNextStartedActivity();
		X04_AboutOGQActivity about = Robolectric.buildActivity(X04_AboutOGQActivity.class, intent).setup().get();
		WebView web = (WebView) about.findViewById(IdRes.web);
		// The about screen is built from the started intent and must have loaded the
		// s_about_ogq_data string as its URL.
		assertEquals(settings.getString(StringRes.s_about_ogq_data), shadowOf(web).getLastLoadedUrl());
	}
}
