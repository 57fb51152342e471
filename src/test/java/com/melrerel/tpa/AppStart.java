package com.melrerel.tpa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.activity.E02_MainActivity;
import com.melrerel.aircore.activity.ViewActivityTest;
import com.melrerel.aircore.activity.X03_ViewActivity;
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

	/** The talk screen: the newest talk of the list, playing, with a subtitle over the video. */
	@Test
	public void talkPortrait() throws Exception
	{
		playTalk("04-talk-portrait");
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
	public void talkLandscape() throws Exception
	{
		playTalk("05-talk-landscape");
	}

	private static void playTalk(String name) throws Exception
	{
		E02_MainActivity main = Robolectric.buildActivity(E02_MainActivity.class).setup().get();
		settle(3000);
		ListView list = ((ListFragment) main.getSupportFragmentManager().findFragmentById(IdRes.content)).getListView();
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		X03_ViewActivity talk = Robolectric.buildActivity(X03_ViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// settle() keeps the clock still; the screen loads its talk after a short delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle(2000);
		// The play button loads the video; the player then reports it prepared, at 0:07.5.
		talk.findViewById(IdRes.play_pause).performClick();
		VideoView video = (VideoView) talk.findViewById(IdRes.video);
		video.seekTo(7500);
		ViewActivityTest.prepare(video);
		settle(500);
		draw(talk, name);
	}
}
