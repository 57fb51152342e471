package com.melrerel.aircore.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.activity.E02_MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TalksFragmentTest
{
	@BeforeClass
	public static void startApi() throws Exception
	{
		ApiServer.start(80);
	}

	@Test
	public void talksListLoadsFromTheApi() throws Exception
	{
		E02_MainActivity activity = Robolectric.setupActivity(E02_MainActivity.class);
		TalksFragment fragment = (TalksFragment) activity.getSupportFragmentManager().findFragmentById(IdRes.content);
		for (int i = 0; i < 100 && fragment.adapter.getCount() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListView list = fragment.getListView();
		assertEquals(5, list.getAdapter().getCount());
	}
}
