/*
 * Drives the main screen under Robolectric against the local ApiServer and checks each side-menu
 * list: its order, count lines, thumbnails, search filtering, favourites and downloads. setUp
 * readies ServerUrls, makes FavoriteStore reread its file and builds a fresh main activity for
 * every test. The lists load in the background, so tests poll through waitFor, which alternates
 * real sleeps with advancing the paused main looper. loaded finds the fragment in the content
 * container and waits for the list to finish. open first scrolls the pager by hand through frames
 * and then taps a side item.
 */
package com.melrerel.aircore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.activity.E02_MainActivity;
import com.melrerel.aircore.activity.X02_FilteredTalksActivity;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.model.Theme;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.FavoriteStore;
import com.melrerel.aircore.system.FavoriteStoreTest;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.SlideViewPager;
import com.melrerel.aircore.system.TalkStorage;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import stub.ApiServer;

/** The lists of the side menu of E02_MainActivity, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuListsTest
{
	/**
	 * Rebuilt in setUp for every test, so each test starts on the talks list of a new activity.
	 */
	private E02_MainActivity main;

	@BeforeClass
	public static void startApi() throws Exception
	{
		// Started once for the whole class; every list fetch in these tests goes to it.
		ApiServer.start(80);
	}

	/**
	 * Polls up to 200 rounds. Each round sleeps 50 ms of real time for background threads, then
	 * advances the main looper clock by 50 ms, so the wait is bounded near 10 s. The condition is
	 * read once more after the loop, so one met on the last round still passes; a timeout surfaces
	 * as an assertion failure, not a silent return.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets frames and delayed messages run
		}
		assertTrue(done.getAsBoolean());
	}

	/** The list in content once it has loaded (its progress hidden) with n rows. */
	static BaseTalkFragment loaded(FragmentActivity activity, int n) throws InterruptedException
	{
		// Runs what is queued on the main looper before the lookup, so a just-replaced fragment is
		// in place.
		shadowOf(Looper.getMainLooper()).idle();
		BaseTalkFragment list = (BaseTalkFragment) activity.getSupportFragmentManager().findFragmentById(IdRes.content);
		// Both halves matter: a hidden progress view says loading ended, and the count guards
		// against a list still filling. n is what the ListView reports, header rows included, as
		// in the filtered list's 4.
		waitFor(() -> list.getView().findViewById(IdRes.progress).getVisibility() == View.GONE && list.getListView().getCount() == n);
		return list;
	}

	/** Opens the side menu with the body page's menu button, then taps the item. */
	BaseTalkFragment open(int sideItem, int n) throws InterruptedException
	{
		SlideViewPager pager = (SlideViewPager) main.findViewById(IdRes.viewPager);
		// The menu button sits on the body page; frames then plays out the scroll it starts,
		// before the side item is tapped.
		pager.findViewById(IdRes.menu).performClick();
		frames(pager);
		main.findViewById(sideItem).performClick();
		// Run again after the tap, so any scroll it starts has finished before loaded looks up the
		// list.
		frames(pager);
		return loaded(main, n);
	}

	/** The display's frames, which scroll the pager to its page (Robolectric draws none by itself). */
	static void frames(SlideViewPager pager)
	{
		// 30 rounds of computeScroll, each followed by 20 ms of looper time, give the scroller 600
		// ms of simulated time to settle.
		for (int frame = 0; frame < 30; frame++) {
			pager.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static String text(View view, int id)
	{
		// An id naming another kind of view throws ClassCastException, and a missing id throws
		// NullPointerException.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Before
	public void setUp() throws Exception
	{
		ServerUrls.getInstance().initialize(RuntimeEnvironment.getApplication()); // as the splash and migration screens do
		// Clears FavoriteStore's loaded flag, so its list is read again from the file instead of
		// carrying over another test's state.
		FavoriteStoreTest.restart();
		// setupActivity takes the activity through create, start and resume, which starts the
		// talks list loading.
		main = Robolectric.setupActivity(E02_MainActivity.class);
	}

	/** Talks newest first, the count line, thumbnails; a tap opens the talk screen. */
	@Test
	public void talksNewestFirstWithThumbnails() throws Exception
	{
		BaseTalkFragment talks = loaded(main, 5);
		assertEquals("5 talks", text(talks.getView(), IdRes.count));
		// Expected newest first: 105 down to 101.
		int[] ids = { 105, 104, 103, 102, 101 };
		for (int i = 0; i < 5; i++) {
			assertEquals(ids[i], ((Talk) talks.adapter.getItem(i)).getId());
		}
		View row = talks.getListView().getChildAt(0);
		assertEquals("The maths of melody", text(row, IdRes.title));
		// The thumbnail arrives asynchronously, so it is polled, not asserted at once.
		waitFor(() -> ((ImageView) row.findViewById(IdRes.image)).getDrawable() != null);

		// Row 0 is talk 105; the click must start the talk screen with that Talk under the "TALK"
		// extra.
		talks.getListView().performItemClick(row, 0, 0);
		assertEquals(105, ((Talk) shadowOf(main).getNextStartedActivity().getSerializableExtra("TALK")).getId());
	}

	/** Tags, themes and speakers sorted by name, with counts and images. */
	@Test
	public void tagsThemesSpeakers() throws Exception
	{
		// Parallel arrays indexed by i: the side item, its row count, the view id holding the
		// row's name (themes use title), and the first row's expected name. Each counts entry
		// joins the list's count line and the first row's count with "|". For tags, "5 tags|2
		// talks" means five rows, and the first, design, has two talks.
		int[] items = { IdRes.side_tags, IdRes.side_themes, IdRes.side_speakers };
		int[] sizes = { 5, 3, 5 };
		int[] names = { IdRes.name, IdRes.title, IdRes.name };
		String[] first = { "design", "How Things Work", "Joon-ho Baek" };
		String[] counts = { "5 tags|2 talks", "3 themes|3 talks", "5 speakers|1 talks" };
		for (int i = 0; i < 3; i++) {
			BaseTalkFragment list = open(items[i], sizes[i]);
			View row = list.getListView().getChildAt(0);
			assertEquals(first[i], text(row, names[i]));
			assertEquals(counts[i], text(list.getView(), IdRes.count) + "|" + text(row, IdRes.count));
			// Tag rows aren't checked for an image; theme and speaker rows are.
			if (i > 0) {
				waitFor(() -> ((ImageView) row.findViewById(IdRes.image)).getDrawable() != null);
			}
		}
	}

	/** A tap on a theme opens its talks under the theme's header, one list still after a rotation. */
	@Test
	public void themeRowOpensItsTalksWithHeader() throws Exception
	{
		// Tapping the first theme by name must start the filtered screen with a Theme of id 21
		// under "FILTER".
		open(IdRes.side_themes, 3).getListView().performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(21, ((Theme) intent.getSerializableExtra("FILTER")).getId());

		// The captured intent is replayed into a new activity by hand; Robolectric records started
		// activities but doesn't launch them.
		ActivityController<X02_FilteredTalksActivity> controller = Robolectric.buildActivity(X02_FilteredTalksActivity.class, intent).setup();
		X02_FilteredTalksActivity filtered = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the load starts after a short delay
		BaseTalkFragment talks = loaded(filtered, 4); // the header and 3 talks
		// Child 0 is the theme's header, so the talks begin at child 1.
		View header = talks.getListView().getChildAt(0);
		assertEquals("How Things Work", text(header, IdRes.title));
		assertEquals("Look inside everyday things", text(header, IdRes.summary));
		assertEquals("3 talks", text(talks.getView(), IdRes.count));
		assertEquals("The maths of melody", text(talks.getListView().getChildAt(1), IdRes.title));

		// recreate plays the rotation. Afterwards the content container must hold a single child,
		// not a second list next to the restored one.
		ViewGroup rotated = (ViewGroup) controller.recreate().get().findViewById(IdRes.content);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, rotated.getChildCount());
	}

	/** The search field keeps the matching rows, highlighted; empty text restores the list. */
	@Test
	public void searchFiltersAndRestores() throws Exception
	{
		BaseTalkFragment talks = loaded(main, 5);
		EditText search = (EditText) talks.getView().findViewById(IdRes.search);
		// Spaces and capitals on purpose: the keyword must be trimmed and matched case-blind. The
		// highlight then covers "ma" in the title's own case.
		search.setText(" MA ");
		// Checks row 1's title as well as the count, so a stale row left from the full list can't
		// pass.
		waitFor(() -> talks.getListView().getCount() == 2 && text(talks.getListView().getChildAt(1), IdRes.title).equals("Teaching machines to listen"));
		Spanned title = (Spanned) ((TextView) talks.getListView().getChildAt(1).findViewById(IdRes.title)).getText();
		ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals("ma", title.subSequence(title.getSpanStart(spans[0]), title.getSpanEnd(spans[0])).toString());

		// Empty text must bring back all five rows.
		search.setText("");
		waitFor(() -> talks.getListView().getCount() == 5);
	}

	/** The favourites list shows what FavoriteStore keeps, newest first, with the badge. */
	@Test
	public void favoritesNewestFirst() throws Exception
	{
		BaseTalkFragment talks = loaded(main, 5);
		// Toggles row 3 (id 102), then row 1 (id 104). 104 is both the later toggled and the newer
		// talk, so the expected order holds under either rule.
		FavoriteStore.toggleFavorite((Talk) talks.adapter.getItem(3));
		FavoriteStore.toggleFavorite((Talk) talks.adapter.getItem(1));

		BaseTalkFragment favorites = open(IdRes.side_favorites, 2);
		assertEquals(104, ((Talk) favorites.adapter.getItem(0)).getId());
		assertEquals(102, ((Talk) favorites.adapter.getItem(1)).getId());
		// The badge on a favourite row must be visible.
		assertEquals(View.VISIBLE, favorites.getListView().getChildAt(0).findViewById(IdRes.favorite).getVisibility());
	}

	/** Talks saved as %05d.json in the save directory; a finished download reloads the list. */
	@Test
	public void downloadsReloadWhenADownloadCompletes() throws Exception
	{
		BaseTalkFragment talks = loaded(main, 5);
		// The talk is written to the same save directory the downloads list reads, before that
		// list is opened.
		String saveDirectory = AppPreferences.getInstance().getSaveDirectory(main);
		Talk first = (Talk) talks.adapter.getItem(0);
		TalkStorage.getInstance().saveTalk(first.getId(), saveDirectory, first);

		// Exactly the one saved talk is expected.
		BaseTalkFragment downloads = open(IdRes.side_downloads, 1);
		assertEquals("The maths of melody", text(downloads.getListView().getChildAt(0), IdRes.title));

		Talk second = (Talk) talks.adapter.getItem(1);
		// Saved while the downloads list is open, so it appears only once a reload is triggered.
		TalkStorage.getInstance().saveTalk(second.getId(), saveDirectory, second);
		// To the list's own receiver: the manifest's DownloadReceiver can't read Robolectric's download cursor.
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L);
		// Every registered DownloadCompleteReceiver gets the broadcast by hand. The reload then
		// runs in the background, hence the wait for two rows.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (receiver.broadcastReceiver instanceof DownloadCompleteReceiver) {
				receiver.broadcastReceiver.onReceive(main, done);
			}
		}
		waitFor(() -> downloads.getListView().getCount() == 2);
	}
}
