/*
 * Drives the side menu, where seven menu views are paired by index with seven click listeners. Six
 * entries go through openSection, which marks the item selected, swaps the class ScreenRegistry
 * returns into IdRes.content and calls showContentPage on the host's SlideViewPager. The settings
 * entry instead starts an activity for result, and on return broadcasts a refresh action on the
 * next main-loop turn. selectMenuItemById lets the host trigger an entry in code exactly as a tap
 * would.
 */
package com.melrerel.aircore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.system.ErrorLogger;
import com.melrerel.aircore.system.ScreenRegistry;
import com.melrerel.aircore.system.SlideViewPager;

/**
 * The Class U01_MenuFragment.
 */
public final class U01_MenuFragment extends Fragment
{
	/** Side menu view ids. */
	private static final int[] sideMenuIds = { IdRes.side_talks, IdRes.side_tags, IdRes.side_themes, IdRes.side_speakers, IdRes.side_favorites, IdRes.side_downloads, IdRes.side_settings };

	private void showFragment(Fragment fragment)
	{
		// replace removes whatever fragment sits in IdRes.content and adds the new one. The commit
		// is scheduled, not run immediately, and throws if the host's state is already saved.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(IdRes.content, fragment);
		transaction.commit();
	}

	/**
	 * Opens the section.
	 * 
	 * @param view
	 *            the side menu view.
	 * @param fragmentClass
	 *            the class of the fragment to open.
	 */
	private void openSection(View view, Class<? extends Fragment> fragmentClass)
	{
	    // Tapping the item that is already selected does not rebuild its fragment. In both cases
	    // showContentPage still runs.
	    if (!view.isSelected())
	    {
	    	// Clears all seven items, settings included, so only the tapped view ends up selected.
	    	// getView() is null until onCreateView has returned.
	    	for (int id : sideMenuIds)
	    	{
	    		getView().findViewById(id).setSelected(false);
	    	}

	    	view.setSelected(true);

	    	try 
			{
	    		// fragmentClass needs a public no-argument constructor. A failure here is only logged, but the
	    		// item stays selected and showContentPage still runs.
	    		Fragment fragment = fragmentClass.newInstance();
	    		showFragment(fragment);
			}
	    	catch (Exception e) 
			{
	    		ErrorLogger.logError(e, "FATAL ERROR");
			}

	    	showContentPage();
	    }
	    else
	    {
	    	showContentPage();
	    }
	}

	/**
	 * Each listener asks ScreenRegistry for the fragment class at click time, not when the
	 * fragment is created.
	 */
	private final OnClickListener talksItemListener = new OnClickListener()
	{
	    @Override
	    public void onClick(View view)
	    {
	    	openSection(view, ScreenRegistry.getInstance().getTalksFragmentClass());
	    }
	};

	private final OnClickListener tagsItemListener = new OnClickListener()
	{
	    @Override
	    public void onClick(View view)
	    {
	    	openSection(view, ScreenRegistry.getInstance().getTagsFragmentClass());
	    }
	};

	private final OnClickListener themesItemListener = new OnClickListener()
	{
	    @Override
	    public void onClick(View view)
	    {
	    	openSection(view, ScreenRegistry.getInstance().getThemesFragmentClass());
	    }
	};

	private final OnClickListener speakersItemListener = new OnClickListener()
	{
	    @Override
	    public void onClick(View view)
	    {
	    	openSection(view, ScreenRegistry.getInstance().getSpeakersFragmentClass());
	    }
	};

	private final OnClickListener favoritesItemListener = new OnClickListener()
	{
	    @Override
	    public void onClick(View view)
	    {
	    	openSection(view, ScreenRegistry.getInstance().getFavoritesFragmentClass());
	    }
	};

	private final OnClickListener downloadsItemListener = new OnClickListener()
	{
	    @Override
	    public void onClick(View view)
	    {
	    	openSection(view, ScreenRegistry.getInstance().getDownloadedTalksFragmentClass());
	    }
	};

	private final OnClickListener settingsItemListener = new OnClickListener()
	{
	    @Override
	    public void onClick(View view)
	    {
	    	Class<? extends Activity> activityClass = ScreenRegistry.getInstance().getSettingsActivityClass();
	    	Intent intent = new Intent(getActivity(), activityClass);
	    	// Request code 5 identifies the settings screen in onActivityResult.
	    	startActivityForResult(intent, 5);
	    	// activity_stay keeps the current screen still while the settings screen slides in
	    	// from the left.
	    	getActivity().overridePendingTransition(AnimRes.activity_left_enter, AnimRes.activity_stay);
	    }
	};

	/**
	 * The order must match sideMenuIds, because both onCreateView and selectMenuItemById pair the
	 * two arrays by index. The listener fields are declared above, so they are already set when
	 * this array is built.
	 */
	private final OnClickListener[] menuClickListeners = { talksItemListener, tagsItemListener, themesItemListener, speakersItemListener, favoritesItemListener, downloadsItemListener, settingsItemListener };

	private void showContentPage()
	{
		// The host activity's layout must contain a SlideViewPager with id IdRes.viewPager, or the
		// cast fails.
		SlideViewPager pager = (SlideViewPager) getActivity().findViewById(IdRes.viewPager);
		pager.setFirstPageSelected(false);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
	    View view = inflater.inflate(LayoutRes.frm_ux_menu, parent, false);

	    for (int i = 0; i < sideMenuIds.length; ++i)
	    {
	    	// Index i of the menu ids gets listener i, for example side_tags gets
	    	// tagsItemListener.
	    	view.findViewById(sideMenuIds[i]).setOnClickListener(menuClickListeners[i]);
	    }

	    return view;
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	    switch (requestCode)
	    {
	    case 5:
	    	// Posting defers the broadcast until onActivityResult has returned. By then the
	    	// fragment may be detached, hence the null check.
	    	new Handler().post(new Runnable()
			{
				@Override
				public void run() 
				{
					if (getActivity() != null)
					{
						Intent intent = new Intent("com.melrerel.tpa.actions.REFRESH");
						getActivity().sendBroadcast(intent);
					}
				}
			});
	    	break;
	    default:
	    	break;
	    }
    }
	
	/**
	 * Calls the listener that matches the id directly, so it behaves like a tap. For an already
	 * selected item, only showContentPage runs. An id not in sideMenuIds does nothing. It must run
	 * after the view exists.
	 */
	public void selectMenuItemById(int menuItemId)
	{
		for (int i = 0; i < sideMenuIds.length; i++)
		{
			if (sideMenuIds[i] == menuItemId)
			{
				View view = getView().findViewById(menuItemId);
				OnClickListener listener = menuClickListeners[i];
				listener.onClick(view);
			}
		}
	}
}
