package com.melrerel.aircore.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.e;
import android.support.v4.app.m;
import android.support.v4.view.au;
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
 * Loads talks on a TalkLoadTask and applies results through messages on handler, one ADD_ITEM per
 * row.
 */
public abstract class BaseTalkFragment extends m implements au {
	protected WeakHandler<?> handler = new MessageHandler(this, this);

	protected SubtitleAdapter adapter;
	private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	private final AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	private final BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

	List<? extends ListItem> talks;
	protected String cacheKey;

	private SlideViewPager getPager() {
		return (d() != null) ? (SlideViewPager) d().findViewById(IdRes.viewPager) : null;
	}

	void startLoading() {
		e activity = d();
		// Re-read on every load so URLs and cache names follow the current preference.
		cacheKey = AppPreferences.getInstance().getPreferences(activity);
		// Row views are recycled before the list is reset and refilled.
		refreshChildTags();
		adapter.resetFilter();

		TalkLoadTask task = new TalkLoadTask(this);
		task.execute();
	}

	private void setupPager() {
		SlideViewPager pager = getPager();

		if (pager != null) {
			// While the pager is scrolled or on its first page, loading waits until b() sees it
			// settle elsewhere.
			if (pager.getScrollX() != 0 || pager.isFirstPage()) {
				pager.setOnPageChangeListener(this);
			} else {
				startLoading();
			}
		} else {
			// No pager found yet: load after the short animation time, without checking the pager
			// again.
			ReloadRunnable action = new ReloadRunnable(this);
			int delay = e().getInteger(android.R.integer.config_shortAnimTime);
			Handler handler = new Handler();
			handler.postDelayed(action, delay);
		}
	}

	private void refreshChildTags() {
		for (int i = 0; i < w().getChildCount(); i++) {
			final View view = w().getChildAt(i);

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

	@TargetApi(11)
	private void addSearchWatcher(View view) {
		EditText editText = (EditText) view.findViewById(IdRes.search);
		editText.addTextChangedListener(new SearchTextWatcher(this));
	}

	protected SubtitleAdapter createAdapter() {
		return new SubtitleAdapter(d());
	}

	@Override
	public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(LayoutRes.frm_content, container, false);
		// The count starts at 0 until COUNT arrives.
		final String countText = d().getString(getCountResId(), 0);
		DisplayUtils.setViewText(view, IdRes.count, countText);
		addSearchWatcher(view);

		return view;
	}

	@Override
	public void a(final int arg0, final float arg1, final int arg2) {

	}

	/**
	 * msg.what is a LoadStatus ordinal; READY has no branch.
	 */
	protected void onLoaderMessage(final Message msg) {
		if (LoadStatus.COUNT.ordinal() == msg.what) {
			final String countText = d().getString(getCountResId(), msg.obj);
			DisplayUtils.setActivityText(d(), IdRes.count, countText);
		} else if (LoadStatus.ADD_ITEM.ordinal() == msg.what) {
			adapter.addSubtitle((ListItem) msg.obj);
			adapter.refresh();
		} else if (LoadStatus.FAILED.ordinal() == msg.what) {
			// Drops the cache so the next attempt fetches fresh data.
			final HttpCache cache = new HttpCache();
			cache.deleteCache(d(), getCacheName());
		} else if (LoadStatus.COMPLETE.ordinal() == msg.what) {
			View progress = i().findViewById(IdRes.progress);
			progress.setVisibility(View.GONE);
		}
	}

	protected void openTalk(final ListItem p_Item) {
	}

	protected void postStatus(final LoadStatus p_Status, final Object obj) {
		Message msg = handler.obtainMessage(p_Status.ordinal(), obj);
		handler.sendMessage(msg);
	}

	@Override
	public void a_(final int arg0) {
	}

	@Override
	public void b(final int state) {
		SlideViewPager pager = getPager();

		// 0: the pager has settled (idle)
		if (state == 0 && !pager.isFirstPage()) {
			startLoading();
			// Removing the listener makes this deferred load run only once.
			pager.setOnPageChangeListener(null);
		}
	}

	protected void onTalkLongClicked(final ListItem p_Talk) {
	}

	@Override
	public void d(final Bundle savedInstanceState) {
		super.d(savedInstanceState);

		e activity = d();
		cacheKey = AppPreferences.getInstance().getPreferences(activity);
		// The adapter must exist before setupPager, since startLoading calls
		// adapter.resetFilter().
		adapter = createAdapter();
		// attach the adapter to the list
		a(adapter);
		w().setOnItemClickListener(itemClickListener);
		w().setOnItemLongClickListener(itemLongClickListener);

		setupPager();
	}

	@Override
	public void k() {
		super.k();

		IntentFilter filter = new IntentFilter("com.melrerel.tpa.actions.REFRESH");
		// Registered only between k() and l(), which unregisters it.
		d().registerReceiver(refreshReceiver, filter);
		w().invalidateViews();
	}

	@Override
	public void l() {
		super.l();
		d().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void n() {
		refreshChildTags();
		super.n();
	}

	protected abstract int getCountResId();

	protected abstract List<? extends ListItem> fetchTalks() throws CommonsException, IOException;

	protected abstract String getCacheName();
}
