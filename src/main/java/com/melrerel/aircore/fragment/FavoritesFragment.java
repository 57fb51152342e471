/*
 * Lists the favorite talks from FavoriteStore, labelled with the total_talks count. Tapping an
 * item opens X03_ViewActivity with that item as the "TALK" extra, sliding in from the left.
 */
package com.melrerel.aircore.fragment;

import android.content.Intent;

import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.activity.X03_ViewActivity;
import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.system.FavoriteStore;

import java.util.List;

/**
 * The Class FavoritesFragment.
 */
public final class FavoritesFragment extends BaseTalkFragment
{
	@Override
	protected void openItem(ListItem item)
	{
		Intent intent = new Intent(getActivity(), X03_ViewActivity.class);
		// "TALK" is the same key TalkPagerActivity.onCreate reads.
		intent.putExtra("TALK", item);
		startActivity(intent);
		getActivity().overridePendingTransition(AnimRes.activity_left_enter, AnimRes.activity_left_exit);
	}

	@Override
	protected int getCountResId()
	{
		return StringRes.total_talks;
	}

	@Override
	protected List<? extends ListItem> fetchItems()
	{
		return FavoriteStore.getFavorites();
	}

	@Override
	protected String getCacheName()
	{
		return "";
	}
}
