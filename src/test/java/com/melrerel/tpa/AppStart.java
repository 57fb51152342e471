package com.melrerel.tpa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.activity.E02_MainActivity;
import com.melrerel.aircore.activity.X02_FilteredTalksActivity;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.FavoriteStore;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.TalkStorage;
import com.melrerel.tpa.activity.MigrationActivity;
import com.melrerel.tpa.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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

	/** Lets the app's background work and main-thread messages run for a while. */
	static void settle(long millis) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void draw(Activity activity, String name) throws Exception
	{
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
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
		settle(1500);

		// Behind the check: the migration screen, which opens the main screen when there is no old data.
		Activity migration = Robolectric.buildActivity(MigrationActivity.class).setup().get();
		draw(migration, "02-migration");

		E02_MainActivity main = Robolectric.buildActivity(E02_MainActivity.class).setup().get();
		settle(3000);
		draw(main, "03-main-talks");
	}

	/** Each list from the side menu, a favourite and a saved talk included, and the talks of the first tag, theme and speaker. */
	@Test
	public void lists() throws Exception
	{
		ServerUrls.getInstance().load(); // as the splash does
		E02_MainActivity main = Robolectric.buildActivity(E02_MainActivity.class).setup().get();
		settle(3000);
		ListFragment talks = (ListFragment) main.getSupportFragmentManager().findFragmentById(IdRes.content);
		Talk first = (Talk) talks.getListAdapter().getItem(0);
		FavoriteStore.toggleFavorite(first);
		TalkStorage.getInstance().saveTalk(first.getId(), AppPreferences.getInstance().getSaveDirectory(main), first);
		String[] names = { "04-tags", "05-themes", "06-speakers", "07-favorites", "08-downloads" };
		int[] items = { IdRes.side_tags, IdRes.side_themes, IdRes.side_speakers, IdRes.side_favorites, IdRes.side_downloads };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			settle(2500);
			draw(main, names[i]);
			if (i < 3) {
				ListFragment list = (ListFragment) main.getSupportFragmentManager().findFragmentById(IdRes.content);
				list.getListView().performItemClick(null, 0, 0);
				Intent filter = shadowOf(main).getNextStartedActivity();
				Activity filtered = Robolectric.buildActivity(X02_FilteredTalksActivity.class, filter).setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the load starts after a short delay
				settle(2500);
				draw(filtered, "1" + i + "-talks-of-" + names[i].substring(3));
			}
		}
	}
}
