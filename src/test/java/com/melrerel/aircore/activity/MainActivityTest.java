/*
 * Drives the main screen under Robolectric: a sliding pager whose first page is the side menu and
 * whose body page holds the content fragment. The single test moves from the default talks section
 * to the tags section through the menu, then confirms the quit dialog. It checks fragment types by
 * container id, the selected state of the side items and whether the activity is finishing.
 */
package com.melrerel.aircore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.fragment.TagsFragment;
import com.melrerel.aircore.fragment.TalksFragment;
import com.melrerel.aircore.fragment.U01_MenuFragment;
import com.melrerel.aircore.system.SlideViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/** Side menu behind the body page, the menu button toggles, a side item opens its section, back asks to quit. */
	@Test
	public void sideMenuOpensSectionsAndBackAsksToQuit()
	{
		E02_MainActivity activity = Robolectric.setupActivity(E02_MainActivity.class);
		SlideViewPager pager = (SlideViewPager) activity.findViewById(IdRes.viewPager);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.menu) instanceof U01_MenuFragment);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.content) instanceof TalksFragment);
		assertTrue(activity.findViewById(IdRes.side_talks).isSelected());
		// At start the body page is showing, not the menu.
		assertFalse(pager.isFirstPage());

		pager.findViewById(IdRes.menu).performClick(); // the button on the body page
		assertTrue(pager.isFirstPage());
		activity.findViewById(IdRes.side_tags).performClick();
		// Idling the main looper runs whatever the click queued, such as the fragment transaction,
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pager.isFirstPage());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.content) instanceof TagsFragment);
		assertTrue(activity.findViewById(IdRes.side_tags).isSelected());
		assertFalse(activity.findViewById(IdRes.side_talks).isSelected());

		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(StringRes.quit_title), shadowOf(dialog).getTitle().toString());
		// Back alone must not finish the activity; only the dialog's positive button does.
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
