package com.melrerel.aircore.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.fragment.SlideMenuFragment;
import com.melrerel.aircore.fragment.TalksFragment;
import com.melrerel.aircore.fragment.U01_MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void opensWithSideMenuAndBodyPage()
	{
		E02_MainActivity activity = Robolectric.setupActivity(E02_MainActivity.class);

		assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.menu) instanceof U01_MenuFragment);
		assertNotNull(activity.findViewById(IdRes.side_talks));
		assertTrue(activity.findViewById(IdRes.side_talks).isSelected());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.content) instanceof TalksFragment);
	}
}
