/*
 * Maps each screen to the activity or fragment class used for it, through a single shared
 * instance. Callers build screens from these classes, so pointing a getter at a subclass changes
 * the class used everywhere it is looked up.
 */
package com.melrerel.aircore.system;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.melrerel.aircore.activity.X01_SettingsActivity;
import com.melrerel.aircore.activity.X03_ViewActivity;
import com.melrerel.aircore.fragment.DownloadedTalksFragment;
import com.melrerel.aircore.fragment.FavoritesFragment;
import com.melrerel.aircore.fragment.FilteredTalksFragment;
import com.melrerel.aircore.fragment.SpeakersFragment;
import com.melrerel.aircore.fragment.SubtitleListFragment;
import com.melrerel.aircore.fragment.TagsFragment;
import com.melrerel.aircore.fragment.TalkAboutFragment;
import com.melrerel.aircore.fragment.TalksFragment;
import com.melrerel.aircore.fragment.ThemesFragment;

/**
 * TalkAboutFragment.newInstance and SubtitleListFragment.newInstance create fragments reflectively
 * from the classes returned here. Each class therefore needs a public no-argument constructor.
 */
public class ScreenRegistry
{
	/**
	 * Created eagerly when the class loads; getInstance returns this same object every time.
	 */
	private static ScreenRegistry instance = new ScreenRegistry();
	
	public static ScreenRegistry getInstance()
	{
		return instance;
	}

	/**
	 * The activity getters return concrete activity classes for callers to launch.
	 */
	public Class<? extends Activity> getSettingsActivityClass( ) { return X01_SettingsActivity.class; }
	public Class<? extends Activity> getViewActivityClass( ) { return X03_ViewActivity.class; }
	
	public Class<? extends Fragment> getTalksFragmentClass(  ) { return TalksFragment.class; }
	public Class<? extends Fragment> getTagsFragmentClass(  ) { return TagsFragment.class; }
	public Class<? extends Fragment> getThemesFragmentClass(  ) { return ThemesFragment.class; }
	public Class<? extends Fragment> getSpeakersFragmentClass(  ) { return SpeakersFragment.class; }
	public Class<? extends Fragment> getFavoritesFragmentClass(  ) { return FavoritesFragment.class; }
	public Class<? extends Fragment> getDownloadedTalksFragmentClass(  ) { return DownloadedTalksFragment.class; }
	public Class<? extends Fragment> getFilteredTalksFragmentClass(  ) { return FilteredTalksFragment.class; }
	
	/**
	 * Typed as subclasses of the concrete fragments, so the newInstance methods can assign the
	 * reflectively created object without a cast.
	 */
	public Class<? extends TalkAboutFragment> getTalkFragmentClass() { return TalkAboutFragment.class; }
	public Class<? extends SubtitleListFragment> getSubtitleFragmentClass() { return SubtitleListFragment.class; }
}
