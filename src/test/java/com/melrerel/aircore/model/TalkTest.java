/*
 * Checks Talk's natural order through Collections.sort: later posted times come first, and ties go
 * to the higher id.
 */
package com.melrerel.aircore.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalkTest
{
	/** Newest posted first; of two posted at once, the higher id first. */
	@Test
	public void newestFirst()
	{
		List<Talk> talks = new ArrayList<Talk>();
		long[] posted = { 1000L, 5000L, 3000L, 3000L };
		for (int i = 0; i < posted.length; i++) {
			Talk talk = new Talk();
			talk.setId(i + 1);
			talk.setPosted(posted[i]);
			talks.add(talk);
		}
		Collections.sort(talks);
		int[] ids = new int[4];
		for (int i = 0; i < 4; i++) {
			ids[i] = talks.get(i).getId();
		}
		// Ids 1 to 4 are posted at 1000, 5000, 3000 and 3000. That gives 2 (at 5000), then 4
		// before 3 (tied at 3000, higher id first), then 1.
		assertEquals("[2, 4, 3, 1]", Arrays.toString(ids));
	}
}
