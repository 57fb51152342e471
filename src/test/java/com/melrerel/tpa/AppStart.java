/*
 * Runs the app's screens under Robolectric with native graphics at a fixed phone size and writes
 * each as a PNG under target/screens. Each method builds activities in the order the app opens
 * them and lets background work run through settle, which sleeps in real time and drains the main
 * looper. It then renders the decor view with draw; the three-argument draw lays a dialog over its
 * activity. The ApiServer on port 80 answers every fetch, and setSaveDirectory resets the shared
 * AppPreferences before each method.
 */
package com.melrerel.tpa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.activity.E02_MainActivity;
import com.melrerel.aircore.activity.ViewActivityTest;
import com.melrerel.aircore.activity.X01_SettingsActivity;
import com.melrerel.aircore.activity.X02_FilteredTalksActivity;
import com.melrerel.aircore.activity.X03_ViewActivity;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.FavoriteStore;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.TalkStorage;
import com.melrerel.tpa.activity.MigrationActivity;
import com.melrerel.tpa.activity.MigrationActivityTest;
import com.melrerel.tpa.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.ApiServer;

/**
 * The start command (see README): runs the app under Robolectric against the API stand-in and draws
 * each screen into target/screens/NAME.png. Not a test; surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart
{
	@BeforeClass
	public static void startApi() throws Exception
	{
		ApiServer.start(80);
	}

	/** AppPreferences outlives a run: the save directory must be this run's. */
	@Before
	public void setSaveDirectory()
	{
		AppPreferences.getInstance().setSaveDirectory(RuntimeEnvironment.getApplication(), ServerUrls.getInstance().defaultSaveDirectory());
	}

	/** Lets the app's background work and main-thread messages run for a while. */
	static void settle(long millis) throws InterruptedException
	{
		// idle() runs what is due but never advances the looper clock, so delayed messages stay
		// pending; callers that need them move the clock with idleFor first.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void draw(Activity activity, String name) throws Exception
	{
		View view = activity.getWindow().getDecorView();
		// The decor view must already be laid out: a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Created here; the dialog variant of draw relies on the directory already existing.
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/screens/" + name + ".png");
	}

	@Test
	public void start() throws Exception
	{
		// The launcher: its package check stays in force, so on this package it finishes there.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		draw(splash, "01-splash");
		// Lets the splash's background work and queued messages run before the next screen is
		// built.
		settle(1500);

		// Behind the check: the migration screen, which opens the main screen when there is no old data.
		Activity migration = Robolectric.buildActivity(MigrationActivity.class).setup().get();
		// Drawn straight after setup, before any of its work has been let run.
		draw(migration, "02-migration");

		E02_MainActivity main = Robolectric.buildActivity(E02_MainActivity.class).setup().get();
		// Three seconds of real time for the talks list to load and its images to arrive.
		settle(3000);
		draw(main, "03-main-talks");
	}

	/** Like draw, with the dialog's window laid over its activity. */
	static void draw(Activity activity, Dialog dialog, String name) throws Exception
	{
		View back = activity.getWindow().getDecorView(), front = dialog.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		back.draw(canvas);
		// A translucent black fill dims the activity behind the dialog.
		canvas.drawColor(0x99000000);
		// Centres the dialog's window by half the difference in size on each axis.
		canvas.translate((back.getWidth() - front.getWidth()) / 2f, (back.getHeight() - front.getHeight()) / 2f);
		front.draw(canvas);
		// No mkdirs here, so the caller must create target/screens first.
		FileOutputStream out = new FileOutputStream(new File("target/screens", name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/screens/" + name + ".png");
	}

	@Test
	public void splashMigrationAndSettings() throws Exception
	{
		// Made first, because only the dialog variant of draw is used before the last screen.
		new File("target/screens").mkdirs();
		// The splash without an SD card: the alert, whose OK finishes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle(1500);
		draw(splash, ShadowAlertDialog.getLatestAlertDialog(), "20-splash-no-sdcard");
		// The OK button finishes the splash.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Old data for the migration: a favourites database and a video in the old folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The splash serves only as the Context the old data is written through.
		MigrationActivityTest.makeOldData(splash);

		MigrationActivity migration = Robolectric.buildActivity(MigrationActivity.class).setup().get();
		// With old data present, the prompt appears as soon as the activity is set up.
		draw(migration, ShadowAlertDialog.getLatestAlertDialog(), "21-migration-prompt");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(200);
		// Accepting starts the settings screen for a result, and the intent is captured to build
		// it by hand.
		Intent intent = shadowOf(migration).getNextStartedActivityForResult().intent;
		X01_SettingsActivity settings = Robolectric.buildActivity(X01_SettingsActivity.class, intent).setup().get();
		ListPreference language = (ListPreference) settings.findPreference("LANGUAGE");
		// Position 1 opens the LANGUAGE preference's dialog, which is drawn next.
		settings.getListView().performItemClick(null, 1, 0);
		settle(200);
		draw(settings, language.getDialog(), "22-migration-language");
		((AlertDialog) language.getDialog()).getListView().performItemClick(null, 0, 0);
		settings.onBackPressed();
		// The result is delivered by hand, because Robolectric doesn't return it from the built
		// settings activity.
		shadowOf(migration).receiveResult(intent, Activity.RESULT_OK, null);
		// At most 100 rounds of 100 ms, about 10 s, waiting for the migration to finish. The
		// progress dialog is drawn whether or not it did.
		for (int i = 0; i < 100 && !migration.isFinishing(); i++)
			settle(100);
		draw(migration, ShadowDialog.getLatestDialog(), "23-migration-progress");

		// The settings screen from the main screen's side menu.
		E02_MainActivity main = Robolectric.buildActivity(E02_MainActivity.class).setup().get();
		main.findViewById(IdRes.side_settings).performClick();
		// The settings intent is captured from the main screen, as it was from the migration.
		intent = shadowOf(main).getNextStartedActivityForResult().intent;
		settings = Robolectric.buildActivity(X01_SettingsActivity.class, intent).setup().get();
		settle(200);
		draw(settings, "24-settings");
	}

	/** Each list from the side menu, a favourite and a saved talk included, and the talks of the first tag, theme and speaker. */
	@Test
	public void lists() throws Exception
	{
		ServerUrls.getInstance().createDirectories(); // as the splash does
		E02_MainActivity main = Robolectric.buildActivity(E02_MainActivity.class).setup().get();
		settle(3000);
		ListFragment talks = (ListFragment) main.getSupportFragmentManager().findFragmentById(IdRes.content);
		// The first talk becomes a favourite and is saved, so the favourites and downloads lists
		// aren't empty.
		Talk first = (Talk) talks.getListAdapter().getItem(0);
		FavoriteStore.toggleFavorite(first);
		TalkStorage.getInstance().saveTalk(first.getId(), AppPreferences.getInstance().getSaveDirectory(main), first);
		String[] names = { "04-tags", "05-themes", "06-speakers", "07-favorites", "08-downloads" };
		int[] items = { IdRes.side_tags, IdRes.side_themes, IdRes.side_speakers, IdRes.side_favorites, IdRes.side_downloads };
		for (int i = 0; i < items.length; i++) {
			// The item is clicked without scrolling the pager to the menu first.
			main.findViewById(items[i]).performClick();
			settle(2500);
			draw(main, names[i]);
			// Only tags, themes and speakers (i 0 to 2) open a filtered list, for their first row.
			if (i < 3) {
				ListFragment list = (ListFragment) main.getSupportFragmentManager().findFragmentById(IdRes.content);
				list.getListView().performItemClick(null, 0, 0);
				Intent filter = shadowOf(main).getNextStartedActivity();
				Activity filtered = Robolectric.buildActivity(X02_FilteredTalksActivity.class, filter).setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the load starts after a short delay
				settle(2500);
				// substring(3) drops the prefix, so "04-tags" gives "10-talks-of-tags" and
				// "06-speakers" gives "12-talks-of-speakers".
				draw(filtered, "1" + i + "-talks-of-" + names[i].substring(3));
			}
		}
	}

	/** The talk screen: the newest talk of the list, playing, with a subtitle over the video. */
	@Test
	public void talkPortrait() throws Exception
	{
		playTalk("30-talk-portrait");
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
	public void talkLandscape() throws Exception
	{
		playTalk("31-talk-landscape");
	}

	private static void playTalk(String name) throws Exception
	{
		E02_MainActivity main = Robolectric.buildActivity(E02_MainActivity.class).setup().get();
		settle(3000);
		ListView list = ((ListFragment) main.getSupportFragmentManager().findFragmentById(IdRes.content)).getListView();
		// Passing the header count as the position skips header rows, so the first talk row is
		// clicked.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		X03_ViewActivity talk = Robolectric.buildActivity(X03_ViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// settle() keeps the clock still; the screen loads its talk after a short delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle(2000);
		// The play button loads the video; the player then reports it prepared, at 0:07.5.
		talk.findViewById(IdRes.play_pause).performClick();
		VideoView video = (VideoView) talk.findViewById(IdRes.video);
		// The seek sets the 0:07.5 position before the player reports it prepared.
		video.seekTo(7500);
		ViewActivityTest.prepare(video);
		// Half a second for the subtitle at that time to show over the video before drawing.
		settle(500);
		draw(talk, name);
	}
}
