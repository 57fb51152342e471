/*
 * Runs TalkLoadTask's background step on the test thread for an anonymous BaseTalkFragment whose
 * fetch fails a set number of times, then returns two rows. The task's statuses are recorded in
 * order. postStatus is overridden, so nothing reaches a handler or view, and the count resource
 * and cache name are fixed values.
 */
package com.melrerel.aircore.fragment;

import static com.melrerel.aircore.fragment.LoadStatus.ADD_ITEM;
import static com.melrerel.aircore.fragment.LoadStatus.COMPLETE;
import static com.melrerel.aircore.fragment.LoadStatus.COUNT;
import static com.melrerel.aircore.fragment.LoadStatus.FAILED;
import static com.melrerel.aircore.fragment.LoadStatus.READY;
import static org.junit.Assert.assertEquals;

import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.model.Tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalkLoadTaskTest
{
	/** What the task posts for a list whose fetch fails the first `failures` times, then gives two rows. */
	static List<LoadStatus> load(final int failures)
	{
		final List<LoadStatus> posted = new ArrayList<LoadStatus>();
		new TalkLoadTask(new BaseTalkFragment() {
			// Counts fetchItems calls across the task's attempts.
			int calls;

			@Override
			protected List<? extends ListItem> fetchItems() throws IOException
			{
				// Throws while calls is below failures: with failures 2, calls 0 and 1 throw and
				// call 2 returns the rows.
				if (calls++ < failures) {
					throw new IOException("no answer");
				}
				return Arrays.asList(new Tag(), new Tag());
			}

			@Override
			protected void postStatus(LoadStatus status, Object obj)
			{
				posted.add(status);
			}

			@Override
			protected int getCountResId()
			{
				return 0;
			}

			@Override
			protected String getCacheName()
			{
				return "";
			}
		}).doInBackground();
		return posted;
	}

	@Test
	public void retriesUpToThreeTimesAndAlwaysCompletes()
	{
		// Two failures then success give READY, one FAILED per failure, then COUNT, one ADD_ITEM
		// per row and COMPLETE. With three failures no attempt succeeds, so there is no COUNT and
		// no rows, yet COMPLETE is still posted.
		assertEquals(Arrays.asList(READY, FAILED, FAILED, COUNT, ADD_ITEM, ADD_ITEM, COMPLETE), load(2));
		assertEquals(Arrays.asList(READY, FAILED, FAILED, FAILED, COMPLETE), load(3));
	}
}
