/*
 * Tests of LegacyVideos.listVideoIds over VideoStorage's video folder. It gives the ids of the
 * files named by a number with an .mp4 extension in any letter case. When the folder holds none,
 * it gives null and deletes the folder.
 */
package com.melrerel.tpa.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegacyVideosTest
{
	final Context context = RuntimeEnvironment.getApplication();
	final File folder = VideoStorage.getInstance().getVideoDir();

	void make(String... names) throws Exception
	{
		folder.mkdirs();
		for (String name : names)
			new File(folder, name).createNewFile();
	}

	@Test
	public void idsAreTheNumbersOfTheMp4FilesOfVideoStorage() throws Exception
	{
		// The file for 7 takes VideoStorage's own name. "42.MP4" shows the extension is matched in
		// any case, "notes.mp4" has no number and "9.json" has the wrong extension, so the ids are
		// {7, 42}. Comparing as sets ignores their order.
		make(VideoStorage.getInstance().getVideoFile(7).getName(), "42.MP4", "notes.mp4", "9.json");
		assertEquals(new HashSet<Integer>(Arrays.asList(7, 42)), new HashSet<Integer>(LegacyVideos.listVideoIds(context)));
	}

	@Test
	public void aFolderWithoutVideosIsDeletedAndGivesNone() throws Exception
	{
		make("9.json");
		assertNull(LegacyVideos.listVideoIds(context));
		assertFalse(folder.exists());
		// Once the folder is gone, a second call gives null as well.
		assertNull(LegacyVideos.listVideoIds(context));
	}
}
