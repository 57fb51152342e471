/*
 * Checks FavoriteStore's toggle, add and lookup against its file on external storage. restart
 * clears the class's static loaded flag, so the next call rereads the file as a new process would.
 * SideMenuListsTest also calls restart to drop favourites kept in memory.
 */
package com.melrerel.aircore.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.melrerel.aircore.model.Talk;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteStoreTest
{
	/** Makes FavoriteStore read Favorite.db again on its next use, as after a restart of the app. */
	public static void restart() throws Exception
	{
		// Private static field reached by reflection, with a null target because it is static. A
		// rename of the field makes this throw NoSuchFieldException at run time.
		Field loaded = FavoriteStore.class.getDeclaredField("loaded");
		loaded.setAccessible(true);
		loaded.set(null, false);
	}

	static Talk talk(int id, String videoUrl)
	{
		Talk talk = new Talk();
		talk.setId(id);
		talk.setTitle("Talk " + id);
		talk.setDescription("About " + id);
		talk.setVideoUrl(videoUrl);
		return talk;
	}

	/** Toggling adds newest first or removes; Favorite.db under the data directory keeps them across a restart. */
	@Test
	public void toggleKeepsFavoritesInItsFile() throws Exception
	{
		// The directories must exist before the store can write its file.
		ServerUrls.getInstance().createDirectories();
		restart();
		Talk withVideo = talk(1, "http://api.example/api/v2/talk/1/video");
		Talk noVideo = talk(2, null);
		Talk third = talk(3, null);
		// toggleFavorite returns true when it adds and false when it removes.
		assertTrue(FavoriteStore.toggleFavorite(withVideo));
		assertTrue(FavoriteStore.toggleFavorite(noVideo));
		assertTrue(FavoriteStore.toggleFavorite(third));
		assertFalse(FavoriteStore.toggleFavorite(noVideo));
		// Adding a talk already present must not duplicate it: after the reload only two remain.
		FavoriteStore.addFavorite(third); // again, as a repeated migration adds it
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ExampleCo/TEDAir/Data/Favorite.db").isFile());

		restart();
		List<Talk> favorites = FavoriteStore.getFavorites();
		assertEquals(2, favorites.size());
		// The last added comes first. Talk 1 keeps its video URL through the file, and talk 2,
		// removed, stays removed.
		assertEquals("Talk 3", favorites.get(0).getTitle());
		assertEquals("http://api.example/api/v2/talk/1/video", favorites.get(1).getVideoUrl());
		assertTrue(FavoriteStore.isFavorite(withVideo));
		assertFalse(FavoriteStore.isFavorite(noVideo));
	}
}
