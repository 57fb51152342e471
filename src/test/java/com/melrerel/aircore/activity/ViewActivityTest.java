/*
 * Tests the talk screen X03_ViewActivity, reached the way a real tap in the talks list reaches it,
 * against the stub API on port 80 and a shadowed DownloadManager. Two shadows bring Robolectric's
 * download manager closer to the platform: query() filters by id and status and returns a
 * MatrixCursor, and setDestinationInExternalPublicDir accepts any folder. Each test first points
 * the save setting at the default save folder, then open() builds the screen and waits for its
 * pager fragments. Tests read package fields such as fragments, talkLoaded, videoView and handler
 * directly, and poll or idle the main looper because loading finishes on background threads.
 */
package com.melrerel.aircore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.model.Subtitle;
import com.melrerel.aircore.model.SubtitleList;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.FavoriteStore;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.TalkStorage;
import com.melrerel.commons.ListItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.ApiServer;

/** The talk screen, opened as a tap in the talks list opens it: the newest talk, 105 in English. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ViewActivityTest.Downloads.class, ViewActivityTest.LegacyRequest.class })
public class ViewActivityTest
{
	/** Queries answered as the platform does (Robolectric's cursor lacks isAfterLast and ignores the status filter). */
	@Implements(DownloadManager.class)
	public static class Downloads extends ShadowDownloadManager
	{
		@Implementation
		protected Cursor query(DownloadManager.Query query)
		{
			// Reads the query's private filter fields by reflection: the requested ids and the
			// status bitmask, each null when the query sets none.
			long[] ids = ReflectionHelpers.getField(query, "mIds");
			Integer status = ReflectionHelpers.getField(query, "mStatusFlags");
			MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE,
					DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON });
			// Requests are numbered from 0 without gaps, so the scan stops at the first id that
			// has no request; only ids[0] is compared, which covers single-id queries.
			for (long id = 0; getRequest(id) != null; id++) {
				ShadowRequest r = Shadow.extract(getRequest(id));
				// A row passes the status filter when any bit matches the request's status, so a
				// filter that ORs several states matches each of them; the reason column is always
				// 0.
				if ((ids == null || ids[0] == id) && (status == null || (status & r.getStatus()) != 0))
					cursor.addRow(new Object[] { id, r.getTitle(), r.getStatus(), 0 });
			}
			return cursor;
		}
	}

	/** The folder taken as the platform takes it from apps targeting SDK 19: any folder of the external storage. */
	@Implements(DownloadManager.Request.class)
	public static class LegacyRequest extends ShadowDownloadManager.ShadowRequest
	{
		@RealObject
		DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath)
		{
			// dirType is taken relative to the external storage root and created if missing, and
			// the destination becomes that folder plus subPath.
			File dir = new File(Environment.getExternalStorageDirectory(), dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return request;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
	private String dir;
	private Intent intent;
	// Kept so that tests can pause, resume, save or reconfigure the same screen instance.
	private ActivityController<X03_ViewActivity> controller;
	private X03_ViewActivity screen;

	@BeforeClass
	public static void startApi() throws Exception
	{
		ApiServer.start(80);
	}

	/** AppPreferences outlives a test: the save directory must be this test's. */
	@Before
	public void setSaveDirectory()
	{
		// Using the default folder as the save setting makes saved talks and the download
		// destination land in dir.
		dir = ServerUrls.getInstance().defaultSaveDirectory();
		AppPreferences.getInstance().setSaveDirectory(app, dir);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Same 200 tries of 50 ms as elsewhere, but this one asserts at the end, so a timeout
		// fails at the wait itself.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void idleFor(long millis)
	{
		// Advances the main looper's clock by millis and runs whatever falls due, which reaches
		// delayed hiding and periodic updates without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The player reports the video prepared: 640x360, 6:30 long. */
	public static void prepare(VideoView video)
	{
		// 390000 ms is 6 minutes 30 seconds, which the screen shows as "06:30".
		shadowOf(video).setDuration(390000);
		// The anonymous MediaPlayer only supplies the 640x360 video size that the listener may
		// read.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer()
		{
			@Override
			public int getVideoWidth()
			{
				return 640;
			}

			@Override
			public int getVideoHeight()
			{
				return 360;
			}
		});
	}

	/** Taps the first talk of the talks list, opens the screen the tap starts and waits for its pages. */
	private void open() throws InterruptedException
	{
		// The tap's intent is kept, so a second open() in the same test reuses it without starting
		// the main screen again.
		if (intent == null) {
			E02_MainActivity main = Robolectric.setupActivity(E02_MainActivity.class);
			ListFragment talks = (ListFragment) main.getSupportFragmentManager().findFragmentById(IdRes.content);
			waitFor(() -> talks.getListAdapter() != null && talks.getListAdapter().getCount() > 0);
			// The first talk's row comes after any header views, so its position equals the header
			// count.
			talks.getListView().performItemClick(null, talks.getListView().getHeaderViewsCount(), 0);
			intent = shadowOf(main).getNextStartedActivity();
		}
		controller = Robolectric.buildActivity(X03_ViewActivity.class, intent).setup();
		screen = controller.get();
		// Half a second of looper time lets the screen start loading before the poll for its
		// fragments.
		idleFor(500);
		waitFor(() -> screen.fragments != null);
		// Pages are made only while the pager is shown (not in landscape).
		if (screen.pager.isShown())
			waitFor(() -> screen.fragments[0].getView() != null && subtitles() != null);
	}

	private Adapter subtitles()
	{
		// The second pager page is the subtitle list; its adapter is null until the subtitles
		// load.
		return ((ListFragment) screen.fragments[1]).getListAdapter();
	}

	private View about(int id)
	{
		return screen.getAboutFragment().getView().findViewById(id);
	}

	private static String text(View view)
	{
		return ((TextView) view).getText().toString();
	}

	private ShadowDownloadManager.ShadowRequest request(long id)
	{
		return Shadow.extract(shadowOf(manager).getRequest(id));
	}

	private String message()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void talkScreenShowsTheTalkFromTheApiInTabsThatFollowSwipes() throws Exception
	{
		open();
		assertTrue(screen.findViewById(IdRes.hidable1).isShown());
		// Nothing is saved in the folder, so the talk is not loaded locally and the page shows the
		// API's data with three subtitle lines.
		assertFalse(screen.talkLoaded);
		assertEquals("The maths of melody", text(about(IdRes.title)));
		assertEquals("Open Lab Seoul 2012", text(about(IdRes.event)));
		assertEquals("Tomás Ferreira plays the ratios behind a good tune.", text(about(IdRes.description)));
		assertEquals(3, subtitles().getCount());

		ToggleButton aboutTab = (ToggleButton) screen.findViewById(IdRes.tab_about);
		ToggleButton subtitlesTab = (ToggleButton) screen.findViewById(IdRes.tab_subtitles);
		assertTrue(aboutTab.isChecked() && !subtitlesTab.isChecked());
		// Tapping a tab moves the pager, and moving the pager checks the matching tab, so exactly
		// one tab is checked at a time.
		subtitlesTab.performClick();
		assertEquals(1, screen.pager.getCurrentItem());
		assertTrue(!aboutTab.isChecked() && subtitlesTab.isChecked());
		screen.pager.setCurrentItem(0);
		assertTrue(aboutTab.isChecked() && !subtitlesTab.isChecked());
	}

	@Test
	public void downloadedTalkComesFromTheSaveDirectoryAndPlaysTheLocalVideo() throws Exception
	{
		// Writes talk 105 with a changed title, one subtitle line and an empty video file into the
		// save folder; the changed title proves that the screen reads the saved copy and not the
		// API.
		new File(dir).mkdirs();
		Talk talk = TalkStorage.getInstance().fetchTalk(app, 105, "en");
		talk.setTitle("Saved title");
		TalkStorage.getInstance().saveTalk(105, dir, talk);
		Subtitle line = new Subtitle();
		SubtitleList saved = new SubtitleList();
		saved.setSubtitles(new ArrayList<Subtitle>(List.of(line)));
		TalkStorage.getInstance().saveSubtitles(105, dir, saved);
		// Saved files are named by the talk id padded to five digits: 105 becomes "00105".
		File video = new File(dir, "00105.mp4");
		video.createNewFile();

		open();
		assertTrue(screen.talkLoaded);
		assertEquals("Saved title", text(about(IdRes.title)));
		assertEquals(1, subtitles().getCount());
		assertEquals(screen.getString(StringRes.download_ok), text(about(IdRes.download)));
		screen.playPauseButton.performClick();
		// Playback uses a file URI of the saved video instead of the API's video URL.
		assertEquals(Uri.fromFile(video).toString(), shadowOf(screen.videoView).getVideoURIString());
	}

	@Test
	public void playbackRunsWithSeekBarTimesFadingControlsSubtitlesAndKeepsItsPosition() throws Exception
	{
		open();
		VideoView video = screen.videoView;
		screen.playPauseButton.performClick();
		assertEquals("http://api.example/api/v2/talk/105/video", shadowOf(video).getVideoURIString());
		// The progress spinner shows until the player reports itself prepared.
		assertEquals(View.VISIBLE, screen.readyProgress.getVisibility());

		// The seek comes before the prepared callback; the bar then reads 7500 and the clock
		// "00:07", with the partial second dropped.
		video.seekTo(7500);
		prepare(video);
		idleFor(0);
		SeekBar seekBar = (SeekBar) screen.findViewById(IdRes.seek_bar);
		assertTrue(video.isPlaying());
		assertEquals(390000, seekBar.getMax());
		assertEquals("06:30", text(screen.findViewById(IdRes.duration_time)));
		assertEquals(7500, seekBar.getProgress());
		assertEquals("00:07", text(screen.currentTimeText));
		// Talk 105 has a 7 s preroll before its subtitles.
		assertEquals("Two notes sound right together for a reason.", screen.subtitleTracker.getText());
		video.seekTo(10700);
		// 750 ms of looper time lets the periodic update pick up 10700 ms, shown as "00:10", and
		// advance the subtitle.
		idleFor(750);
		assertEquals("The reason is a fraction.", screen.subtitleTracker.getText());
		assertEquals("00:10", text(screen.currentTimeText));

		View controls = screen.findViewById(IdRes.controller);
		assertEquals(View.VISIBLE, controls.getVisibility());
		// The controls are visible after the seek and hidden after 3 more seconds of looper time.
		idleFor(3000);
		assertEquals(View.INVISIBLE, controls.getVisibility());
		screen.playPauseButton.performClick();
		assertFalse(video.isPlaying());

		// The player loses its place while paused: resuming, or restoring a new screen, seeks back unstarted.
		controller.pause();
		video.seekTo(0);
		controller.resume();
		// Resume seeks back to the paused position 10700 even though the player was moved to 0.
		assertEquals(10700, video.getCurrentPosition());
		Bundle state = new Bundle();
		controller.pause().saveInstanceState(state).stop().destroy();
		// After destroy no message 0 is pending on the handler, so no update runs against the
		// finished screen.
		assertFalse(screen.handler.hasMessages(0));
		// A new screen restored from the saved Bundle returns to 10700 once prepared but stays
		// paused.
		VideoView restored = Robolectric.buildActivity(X03_ViewActivity.class, intent).setup(state).get().videoView;
		idleFor(500);
		waitFor(() -> shadowOf(restored).getVideoURIString() != null);
		prepare(restored);
		assertEquals(10700, restored.getCurrentPosition());
		assertFalse(restored.isPlaying());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeIsFullScreenAndTurningToPortraitShowsHeaderAndTabs() throws Exception
	{
		open();
		// In landscape the header and both hidable areas are gone, and the video container takes
		// the full display height.
		int[] hidden = { IdRes.header, IdRes.hidable1, IdRes.hidable2 };
		View container = screen.findViewById(IdRes.container);
		for (int id : hidden)
			assertEquals(View.GONE, screen.findViewById(id).getVisibility());
		assertEquals(screen.getWindowManager().getDefaultDisplay().getHeight(), container.getLayoutParams().height);

		RuntimeEnvironment.setQualifiers("port");
		controller.configurationChange(app.getResources().getConfiguration());
		// The configuration change is handled in place: the same activity instance remains, the
		// areas reappear and the container drops below half the display height.
		assertSame(screen, controller.get());
		for (int id : hidden)
			assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
		assertTrue(container.getLayoutParams().height < screen.getWindowManager().getDefaultDisplay().getHeight() / 2);
	}

	@Test
	public void favoriteButtonTogglesTheFavoriteStore() throws Exception
	{
		open();
		TextView favorite = (TextView) about(IdRes.favorite);
		assertEquals(screen.getString(StringRes.favorite_no), text(favorite));
		favorite.performClick();
		// The toggle finishes asynchronously, so the selected state is polled before the text and
		// FavoriteStore are checked.
		waitFor(favorite::isSelected);
		assertEquals(screen.getString(StringRes.favorite_ok), text(favorite));
		assertTrue(FavoriteStore.isFavorite(screen.talk));
		favorite.performClick();
		waitFor(() -> !favorite.isSelected());
		assertEquals(screen.getString(StringRes.favorite_no), text(favorite));
		assertFalse(FavoriteStore.isFavorite(screen.talk));
	}

	@Test
	public void shareOffersTextAppsKakaoFirstWithoutBluetoothAndSendsTitleAndUrl() throws Exception
	{
		// Four apps answer a plain-text send, and the chooser is expected to show three of them.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		for (String[] a : new String[][] { { "Anymail", "org.example.mail", "org.example.mail.Compose" },
				{ "Bluetooth", "com.android.bluetooth", "com.android.bluetooth.opp.LauncherActivity" },
				{ "KakaoStory", "com.kakao.story", "com.kakao.story.Post" },
				{ "KakaoTalk", "com.kakao.talk", "com.kakao.talk.activity.ShareActivity" } })
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, ShadowResolveInfo.newResolveInfo(a[0], a[1], a[2]));

		open();
		about(IdRes.share).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The Bluetooth entry is filtered out, and the expected order is not alphabetical by
		// label, since "Anymail" would sort first.
		assertEquals(3, chooser.getAdapter().getCount());
		assertEquals("com.kakao.story", ((ListItem) chooser.getAdapter().getItem(0)).getKey());
		assertEquals("com.kakao.talk", ((ListItem) chooser.getAdapter().getItem(1)).getKey());
		assertEquals("org.example.mail", ((ListItem) chooser.getAdapter().getItem(2)).getKey());

		// Row 1 starts its exact activity with the share text: the quoted title followed by the
		// talk's web URL with its language.
		chooser.clickOnItem(1);
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.kakao.talk.activity.ShareActivity", sent.getComponent().getClassName());
		assertEquals("Watch \"The maths of melody\": http://api.example/talks/105?language=en", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void downloadAsksOffWifiSavesTheTalkOnCompletionAndRemovesIt() throws Exception
	{
		open();
		TextView button = (TextView) about(IdRes.download);
		button.performClick();
		// With no Wi-Fi connection set up, the first tap only asks for confirmation, and nothing
		// is queued until the positive button is pressed.
		assertEquals(screen.getString(StringRes.alert_3g_message), message());
		assertEquals(0, shadowOf(manager).getRequestCount());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(1, shadowOf(manager).getRequestCount());
		// The request title joins title, id and language with underscores, which is how a running
		// download of this talk is recognised later; the file goes to dir as 00105.mp4.
		assertEquals("The maths of melody_105_en", request(0).getTitle());
		assertEquals(Uri.fromFile(new File(dir, "00105.mp4")), request(0).getDestination());
		assertEquals(screen.getString(StringRes.toast_starting_download), ShadowToast.getTextOfLatestToast());

		request(0).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Marking request 0 successful and broadcasting its id runs the completion handling, which
		// writes the talk's JSON and subtitle files next to the video and posts one notification.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		idleFor(0);
		for (String name : new String[] { "00105.json", "00105.jsub", "00105.srt" })
			assertTrue(name, new File(dir, name).exists());
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals(screen.getString(StringRes.download_ok), text(button));

		button.performClick();
		assertEquals(screen.getString(StringRes.alert_remove), message());
		// Confirming removal deletes the saved talk JSON and turns the button back to its
		// not-downloaded text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertFalse(new File(dir, "00105.json").exists());
		assertEquals(screen.getString(StringRes.download_no), text(button));
	}

	@Test
	public void downloadChecksDownloadedThenRunningThenWifi() throws Exception
	{
		open();
		View button = about(IdRes.download);
		// A running download of a different talk does not count, so the Wi-Fi question still
		// appears.
		manager.enqueue(new DownloadManager.Request(Uri.parse("http://api.example/a")).setTitle("Why bridges hum_101_en"));
		request(0).setStatus(DownloadManager.STATUS_RUNNING);
		button.performClick();
		assertEquals(screen.getString(StringRes.alert_3g_message), message());

		manager.enqueue(new DownloadManager.Request(Uri.parse("http://api.example/b")).setTitle("The maths of melody_105_en"));
		request(1).setStatus(DownloadManager.STATUS_RUNNING);
		ShadowAlertDialog.reset();
		button.performClick();
		// A running download with this talk's title makes the tap do nothing: no dialog and no new
		// request.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		screen.talkLoaded = true;
		button.performClick();
		// Once the talk is marked as loaded, the tap offers removal even with the download
		// running, so the downloaded check comes first.
		assertEquals(screen.getString(StringRes.alert_remove), message());

		screen.talkLoaded = false;
		request(1).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		ShadowAlertDialog.reset();
		button.performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With the download finished and Wi-Fi connected, the tap queues directly without a
		// dialog, which makes the third request.
		assertEquals(3, shadowOf(manager).getRequestCount());
	}
}
