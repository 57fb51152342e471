/*
 * Robolectric tests of the migration screen. It moves data left by an earlier version, a favorites
 * table in the app database and videos in VideoStorage's folder, into FavoriteStore and the
 * current save directory. Before any test, ApiServer answers on port 80 of api.example, the host
 * the talk URLs name without a port; the moved talks' titles and subtitles are then read back from
 * TalkStorage. makeOldData writes the old data. Each test then drives the activity through its
 * prompt, the settings screen it opens for a result and its progress dialog, and waits for it to
 * finish before checking what moved and what stayed.
 */
package com.melrerel.tpa.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.melrerel.aircore.activity.E02_MainActivity;
import com.melrerel.aircore.activity.X01_SettingsActivity;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.FavoriteStore;
import com.melrerel.aircore.system.FavoriteStoreTest;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.TalkStorage;
import com.melrerel.tpa.R;
import com.melrerel.tpa.storage.VideoStorage;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MigrationActivityTest
{
	@BeforeClass
	public static void startApi() throws Exception
	{
		// start returns the already running server when there is one, so several test classes in
		// one JVM share it.
		ApiServer.start(80);
	}

	static void assertOpensMain(MigrationActivity migration)
	{
		// The migration must both be finishing and have started E02_MainActivity as its next
		// activity.
		assertTrue(migration.isFinishing());
		assertEquals(E02_MainActivity.class.getName(), shadowOf(migration).getNextStartedActivity().getComponent().getClassName());
	}

	/** Old data as an earlier version left it: favourites 101 and 102, and the video of talk 104. */
	public static File makeOldData(Context context) throws Exception
	{
		ServerUrls.getInstance().createDirectories(); // as the splash does before
		// The old table has just a video_id column, and its rows are inserted as 101 then 102.
		SQLiteDatabase database = context.openOrCreateDatabase("favorites.db", 0, null);
		database.execSQL("CREATE TABLE favorites (video_id INTEGER)");
		database.execSQL("INSERT INTO favorites VALUES (101), (102)");
		database.close();
		// The old video goes where VideoStorage names the file of talk 104. Its folder is made
		// first because the file is written directly.
		File oldVideo = VideoStorage.getInstance().getVideoFile(104);
		oldVideo.getParentFile().mkdirs();
		Files.write(oldVideo.toPath(), new byte[] { 1, 2, 3 });
		return oldVideo;
	}

	static void awaitFinish(MigrationActivity migration) throws InterruptedException
	{
		// Each round sleeps 50 ms and then idles the main looper, so work posted back from the
		// migration runs. That is up to 200 rounds, about 10 s.
		for (int i = 0; i < 200 && !migration.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void withoutOldDataOpensMainAtOnce()
	{
		// With no old database and no old video, setting the activity up is enough for it to
		// finish into main, with no prompt shown.
		assertOpensMain(Robolectric.setupActivity(MigrationActivity.class));
	}

	@Test
	public void movesOldFavouritesAndVideosAfterTheSettings() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		File oldVideo = makeOldData(context);

		MigrationActivity migration = Robolectric.setupActivity(MigrationActivity.class);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.migration_set_lang), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(migration).getNextStartedActivityForResult().intent;
		assertEquals(X01_SettingsActivity.class.getName(), settings.getComponent().getClassName());

		// The settings result is cancelled, yet the progress dialog still appears and the
		// migration goes on.
		shadowOf(migration).receiveResult(settings, Activity.RESULT_CANCELED, null);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(4, progress.getMax());
		awaitFinish(migration);
		assertEquals(4, progress.getProgress());
		assertOpensMain(migration);

		// The favourites come back in the reverse of their insertion order: 102 first, then 101.
		assertEquals(102, FavoriteStore.getFavorites().get(0).getId());
		assertEquals(101, FavoriteStore.getFavorites().get(1).getId());
		File saved = new File(AppPreferences.getInstance().getSaveDirectory(context));
		// The moved video is named by the talk id padded to five digits, so 104 becomes 00104.mp4,
		// and its bytes are unchanged. The talk details and a non-empty .srt file are saved beside
		// it.
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(saved, "00104.mp4").toPath()));
		assertEquals("A classroom without walls", TalkStorage.getInstance().loadTalk(104, saved.getPath()).getTitle());
		assertTrue(TalkStorage.getInstance().loadSubtitles(104, saved.getPath()).getSubtitles().size() > 0);
		assertTrue(new File(saved, "00104.srt").length() > 0);
		// After every item succeeds, both the old video file and the old favorites database are
		// gone.
		assertFalse(oldVideo.exists());
		assertFalse(context.getDatabasePath("favorites.db").exists());
	}

	/** A talk the API cannot give keeps the old data for the next start, and its video where it was. */
	@Test
	public void aFailedItemKeepsTheOldDataForTheNextStart() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		File movedVideo = makeOldData(context);
		FavoriteStoreTest.restart();
		SQLiteDatabase database = context.openOrCreateDatabase("favorites.db", 0, null);
		// Favourite 999 and video 998 are ids the API is meant not to give, so these two items
		// fail while 101, 102 and 104 still go through.
		database.execSQL("INSERT INTO favorites VALUES (999)");
		database.close();
		File keptVideo = VideoStorage.getInstance().getVideoFile(998);
		// No mkdirs is needed here because makeOldData has already made the video folder.
		Files.write(keptVideo.toPath(), new byte[] { 1 });

		MigrationActivity migration = Robolectric.setupActivity(MigrationActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(migration).receiveResult(shadowOf(migration).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		awaitFinish(migration);
		assertOpensMain(migration);

		// Only 101 and 102 are stored as favourites, since 999 failed.
		assertEquals(2, FavoriteStore.getFavorites().size());
		assertFalse(movedVideo.exists());
		assertTrue(keptVideo.exists());
		// A single failed item keeps the whole old database for the next start. The video that did
		// move is still removed from the old folder.
		assertTrue(context.getDatabasePath("favorites.db").exists());
	}
}
