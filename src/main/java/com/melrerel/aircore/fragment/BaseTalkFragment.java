/*
 * Shows a list of items that are loaded off the main thread and filtered by a search box.
 * startLoading rereads the language, recycles row views, resets the adapter filter and starts a
 * TalkLoadTask. That task calls the subclass's fetchItems and posts LoadStatus messages through
 * handler, and onLoaderMessage applies them on the handler's thread. onActivityCreated builds the
 * adapter and then calls scheduleLoading, which waits for the pager to settle off its first page
 * before loading. While the fragment is resumed, the refresh broadcast restarts loading through
 * RefreshReceiver. Subclasses supply the count string, the items and the cache name.
 */
package com.melrerel.aircore.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.DisplayUtils;
import com.melrerel.aircore.system.ErrorLogger;
import com.melrerel.aircore.system.SlideViewPager;
import com.melrerel.aircore.system.SubtitleAdapter;
import com.melrerel.commons.CommonsException;
import com.melrerel.commons.HttpCache;
import com.melrerel.commons.WeakHandler;

import java.io.IOException;
import java.util.List;

/**
 * Loads the list's items on a TalkLoadTask and applies results through messages on handler,
 * one ADD_ITEM per row.
 */
public abstract class BaseTalkFragment extends ListFragment implements ViewPager.OnPageChangeListener {
	/**
	 * TalkLoadTask posts here from its background thread, and MessageHandler passes each message
	 * to onLoaderMessage only while this fragment is still referenced and attached.
	 */
	protected WeakHandler<?> handler = new MessageHandler(this, this);

	protected SubtitleAdapter adapter;
	private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	private final AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	private final BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

	/**
	 * Assigned by TalkLoadTask from fetchItems and replaced on every load.
	 */
	List<? extends ListItem> items;
	/**
	 * Reread from AppPreferences in onActivityCreated and in each startLoading, so subclasses that
	 * build URLs or cache names from it see the current preference.
	 */
	protected String language;

	/**
	 * Returns null when detached or when the activity has no viewPager view; the cast assumes that
	 * view is a SlideViewPager.
	 */
	private SlideViewPager getPager() {
		return (getActivity() != null) ? (SlideViewPager) getActivity().findViewById(IdRes.viewPager) : null;
	}

	/**
	 * Language is refreshed before the task starts because fetchItems runs on the task and may
	 * read it; old rows are recycled and the filter reset before new ADD_ITEM messages arrive.
	 */
	void startLoading() {
		FragmentActivity activity = getActivity();
		language = AppPreferences.getInstance().getLanguage(activity);
		recycleRowViews();
		adapter.resetFilter();

		new TalkLoadTask(this).execute();
	}

	private void scheduleLoading() {
		SlideViewPager pager = getPager();

		if (pager != null) {
			// While the pager is scrolled or on its first page, loading waits until
			// onPageScrollStateChanged() sees it settle elsewhere.
			if (pager.getScrollX() != 0 || pager.isFirstPage()) {
				pager.setOnPageChangeListener(this);
			} else {
				startLoading();
			}
		} else {
			// Without a pager, loading starts anyway after the platform's short animation time in
			// milliseconds, through ReloadRunnable.
			ReloadRunnable action = new ReloadRunnable(this);
			int delay = getResources().getInteger(android.R.integer.config_shortAnimTime);
			new Handler().postDelayed(action, delay);
		}
	}

	/**
	 * Gives each visible row back to the ListItem stored in its tag; a failure on one row,
	 * including a tag that is not a ListItem, is logged and the loop moves on to the next row.
	 */
	private void recycleRowViews() {
		for (int i = 0; i < getListView().getChildCount(); i++) {
			final View view = getListView().getChildAt(i);

			try {
				ListItem tag = (ListItem) view.getTag();
				if (tag != null) {
					tag.recycle(view);
				}
			} catch (Exception e) {
				ErrorLogger.logError(e, "INTENTIONAL CODE");
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void addSearchWatcher(View view) {
		// The layout must contain the search field; each text change filters the adapter and
		// scrolls the list to the top.
		EditText editText = (EditText) view.findViewById(IdRes.search);
		editText.addTextChangedListener(new SearchTextWatcher(this));
	}

	/**
	 * Called once, from onActivityCreated; subclasses may return their own adapter.
	 */
	protected SubtitleAdapter createAdapter() {
		return new SubtitleAdapter(getActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(LayoutRes.frm_content, container, false);
		// The count shows 0 until the COUNT message formats the real total with the same string
		// resource.
		final String countText = getActivity().getString(getCountResId(), 0);
		DisplayUtils.setViewText(view, IdRes.count, countText);
		addSearchWatcher(view);

		return view;
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

	}

	/**
	 * Messages are matched by LoadStatus ordinal, and READY has no branch. Each ADD_ITEM refreshes
	 * the adapter, so a load of 20 items refreshes it 20 times. FAILED deletes the HttpCache entry
	 * named by getCacheName.
	 */
	protected void onLoaderMessage(final Message msg) {
		if (LoadStatus.COUNT.ordinal() == msg.what) {
			final String countText = getActivity().getString(getCountResId(), msg.obj);
			DisplayUtils.setActivityText(getActivity(), IdRes.count, countText);
		} else if (LoadStatus.ADD_ITEM.ordinal() == msg.what) {
			adapter.addItem((ListItem) msg.obj);
			adapter.refresh();
		} else if (LoadStatus.FAILED.ordinal() == msg.what) {
			final HttpCache cache = new HttpCache();
			cache.deleteCache(getActivity(), getCacheName());
		} else if (LoadStatus.COMPLETE.ordinal() == msg.what) {
			getView().findViewById(IdRes.progress).setVisibility(View.GONE);
		}
	}

	protected void openItem(final ListItem p_Item) {
	}

	protected void postStatus(final LoadStatus p_Status, final Object obj) {
		// Safe to call from the background thread: the status ordinal becomes msg.what and obj
		// becomes msg.obj.
		handler.sendMessage(handler.obtainMessage(p_Status.ordinal(), obj));
	}

	@Override
	public void onPageSelected(final int position) {
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		SlideViewPager pager = getPager();

		// Acts only while scheduleLoading has registered this listener. The first idle state away
		// from the first page loads once and then unregisters, so later page changes do not
		// reload.
		if (state == ViewPager.SCROLL_STATE_IDLE && !pager.isFirstPage()) {
			startLoading();
			pager.setOnPageChangeListener(null);
		}
	}

	protected void onItemLongClicked(final ListItem p_Item) {
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentActivity activity = getActivity();
		language = AppPreferences.getInstance().getLanguage(activity);
		// The adapter must exist before scheduleLoading, since startLoading calls
		// adapter.resetFilter().
		adapter = createAdapter();
		// attach the adapter to the list
		setListAdapter(adapter);
		// Both listeners subtract header views from the click position before reading the adapter.
		getListView().setOnItemClickListener(itemClickListener);
		getListView().setOnItemLongClickListener(itemLongClickListener);

		scheduleLoading();
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter("com.melrerel.tpa.actions.REFRESH");
		// Registered only between onResume() and onPause(), which unregisters it.
		getActivity().registerReceiver(refreshReceiver, filter);
		// Redraws existing rows on return to the screen without reloading.
		getListView().invalidateViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onDestroyView() {
		// Runs before super so the list view and its rows still exist when they are recycled.
		recycleRowViews();
		super.onDestroyView();
	}

	/**
	 * String resource with one format argument, used with 0 at first and then with the COUNT
	 * value.
	 */
	protected abstract int getCountResId();

	/**
	 * Runs on TalkLoadTask's background thread; any exception counts as one failed attempt out of
	 * three.
	 */
	protected abstract List<? extends ListItem> fetchItems() throws CommonsException, IOException;

	/**
	 * Name of the HTTP cache that a FAILED message deletes.
	 */
	protected abstract String getCacheName();
}
