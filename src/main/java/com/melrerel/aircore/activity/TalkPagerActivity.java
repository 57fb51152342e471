/*
 * Shows one talk as a pager of pages, an about page and a subtitle list, with a row of toggle
 * tabs. onCreate reads the Talk from the "TALK" extra, sets up the back button, orientation and
 * fullscreen state, then schedules a delayed load that tries saved files first and falls back to a
 * TalkLoadTask. Both paths end in onTalkLoaded, which builds the fragments, the pager and the
 * tabs. From then on, tab clicks and page changes keep the checked tab and the current page in
 * step. Subclasses may override getTabIds and getFragments, which are matched by index.
 */
package com.melrerel.aircore.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ToggleButton;

import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.fragment.SubtitleListFragment;
import com.melrerel.aircore.fragment.TalkAboutFragment;
import com.melrerel.aircore.model.SubtitleList;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.DisplayUtils;
import com.melrerel.aircore.system.TalkLoadListener;
import com.melrerel.aircore.system.TalkLoadTask;
import com.melrerel.aircore.system.TalkStorage;

public class TalkPagerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TalkLoadListener
{
	protected ViewPager pager;
	protected Talk talk;
	protected SubtitleList subtitles;
	protected boolean talkLoaded;
	private TalkAboutFragment aboutFragment;
	private SubtitleListFragment subtitleListFragment;
	/**
	 * Filled by setupTabs and setupPager, in that order of index: tab i selects fragments[i]. Both
	 * stay null until a talk has loaded.
	 */
	int[] tabIds;
	Fragment[] fragments;

	/**
	 * Checks only the tapped tab and moves the pager to its index. For example, tapping
	 * tab_subtitles checks index 1 and shows page 1. Every tab view must be a ToggleButton.
	 */
	private OnClickListener tabClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (tabIds == null)
			{
				return;
			}
			
			for (int i = 0; i < tabIds.length; i++)
			{
				int tabId = tabIds[i];
				ToggleButton tab = (ToggleButton) findViewById(tabId);
				// Setting the state explicitly overrides the toggle the button does on its own
				// click, so tapping the current tab leaves it checked.
				tab.setChecked(tab == v);
				if (tab == v)
				{
					pager.setCurrentItem(i);
				}
			}
		}
	};

	protected int[] getTabIds()
	{
		return new int[] { IdRes.tab_about, IdRes.tab_subtitles };
	}

	protected TalkAboutFragment getAboutFragment()
	{
		return aboutFragment;
	}
	
	/**
	 * Only valid after setupPager has created both fragments. Before that, the entries are null.
	 */
	protected Fragment[] getFragments()
	{
		return new Fragment[] { aboutFragment, subtitleListFragment };
	}
	
	private void setHeaderHidden(boolean hidden)
	{
		int[] ids = { IdRes.header, IdRes.hidable1, IdRes.hidable2 };
		for (int id: ids)
		{
			// GONE also frees the views' layout space, so the pager can fill the screen.
			findViewById(id).setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Must follow super, which finishes the activity, so the right-side animation replaces the
		// default exit transition.
		overridePendingTransition(AnimRes.activity_right_enter, AnimRes.activity_right_exit);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		try
		{
			// Other orientation values change nothing. Any exception from the window or header
			// calls is ignored.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				showSystemBars();
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				hideSystemBars();
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Returns true only when both the talk and its subtitles load from the save directory. If
	 * either throws, the result is false and the caller falls back to the network. An exception
	 * thrown inside onTalkLoaded is caught the same way.
	 */
	private boolean loadTalk(int talkId)
	{
		String directory = AppPreferences.getInstance().getSaveDirectory(this);

		try
		{
			Talk t = TalkStorage.getInstance().loadTalk(talkId, directory);
			SubtitleList subtitles = TalkStorage.getInstance().loadSubtitles(talkId, directory);
			talkLoaded = true;
			onTalkLoaded(t, subtitles);
		}
		catch (Exception e)
		{
			talkLoaded = false;
		}

		return talkLoaded;
	}

	private void scheduleFetch()
	{
		// The delay is the platform's short animation time. The Handler is created on the calling
		// thread (the main thread when called from onCreate), so the load and the UI setup run
		// there.
		int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// talk comes from the intent extra and must be non-null here.
				int talkId = talk.getId();
				String language = talk.getLanguage();

				if (!loadTalk(talkId))
				{
					// The activity is passed twice and also implements TalkLoadListener. Its
					// onTalkLoaded is the same method the local path uses.
					new TalkLoadTask(TalkPagerActivity.this, TalkPagerActivity.this).execute(talkId, language);
				}
			}
		}, duration);
	}

	@Override
	public void onLoadFailed()
	{
	}

	@Override
	public void onTalkLoaded(Talk talk, SubtitleList subtitles)
	{
		this.talk = talk;
		this.subtitles = subtitles;
		setupPager();
		setupTabs();
	}

	private void setupPager()
	{
		aboutFragment = TalkAboutFragment.newInstance(talk);
		subtitleListFragment = SubtitleListFragment.newInstance(subtitles);
		// Must follow the two newInstance calls, because getFragments reads those fields.
		fragments = getFragments();
		pager = (ViewPager) findViewById(IdRes.viewPager);
		pager.setPageMargin(12);
		pager.setOnPageChangeListener(this);

		PagerAdapter pagerAdapter = createPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setVisibility(View.VISIBLE);
		// Hides the progress view once the pager has an adapter and is visible.
		findViewById(IdRes.progress).setVisibility(View.GONE);
	}

	private void setupTabs()
	{
		tabIds = getTabIds();
		if (tabIds == null || tabIds.length < 0)
		{
			return;
		}

		for (int tabId: tabIds)
		{
			View tab = findViewById(tabId);
			tab.setEnabled(true);
			tab.setOnClickListener(tabClickListener);
		}
		View selectedTab = findViewById(tabIds[0]);
		// Simulating a click on the first tab checks it and moves the pager to page 0.
		tabClickListener.onClick(selectedTab);
	}

	private PagerAdapter createPagerAdapter()
	{
		FragmentManager manager = getSupportFragmentManager();

		// FragmentPagerAdapter calls getItem only for positions its FragmentManager does not
		// already hold. Both methods read the fragments field at call time.
		return new FragmentPagerAdapter(manager)
		{
			@Override
			public Fragment getItem(int i)
			{
				return fragments[i];
			}

			@Override
			public int getCount()
			{
				return fragments.length;
			}
		};
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int index)
	{
		// Page events can arrive before setupTabs has run. Until then they are ignored.
		if (tabIds == null)
		{
			return;
		}

		for (int i = 0; i < tabIds.length; i++)
		{
			ToggleButton tab = (ToggleButton) findViewById(tabIds[i]);
			tab.setChecked(i == index);
		}
	}

	protected void setupBackButton()
	{
		View back = findViewById(IdRes.back);
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		back.setVisibility(View.VISIBLE);
	}

	protected void showSystemBars()
	{
		getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
		// Each of the two methods clears the other's flag, so only FULLSCREEN or
		// FORCE_NOT_FULLSCREEN is set at a time.
		getWindow().setFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setHeaderHidden(false);
	}

	protected void hideSystemBars()
	{
		getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setHeaderHidden(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutRes.activity_view);
		DisplayUtils.tileBackgrounds(this, new int[] { IdRes.header });
		// The extra must hold a serialized Talk, or the cast throws.
		this.talk = (Talk) this.getIntent().getSerializableExtra("TALK");

		setupBackButton();
		if (AppPreferences.getInstance().isAutoRotate(this))
		{
			// Without this preference, the orientation requested by the activity's declaration
			// stays in force.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		if (DisplayUtils.isPortrait(this))
		{
			showSystemBars();
		}
		else
		{
			hideSystemBars();
		}

		scheduleFetch();
	}
}
