/*
 * Lists talks for the inherited language field, fetched through AirCoreProtocol from a
 * language-specific URL, sorted, with the total_talks count label. Tapping a talk opens the view
 * activity class that ScreenRegistry supplies, with the item as the "TALK" extra.
 */
package com.melrerel.aircore.fragment;

import android.content.Intent;

import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.model.TalkList;
import com.melrerel.aircore.system.AirCoreProtocol;
import com.melrerel.aircore.system.ScreenRegistry;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.TypeReferences;
import com.melrerel.commons.CommonsException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class TalksFragment.
 */
public final class TalksFragment extends BaseTalkFragment
{
	@Override
	protected void openItem(ListItem item)
	{
		// The target activity comes from ScreenRegistry rather than a fixed class, so it is looked
		// up on each tap.
		Intent intent = new Intent(getActivity(), ScreenRegistry.getInstance().getViewActivityClass());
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
	protected List<? extends ListItem> fetchItems() throws CommonsException, IOException
	{
		// The language picks both the URL and the cache name, so each language keeps its own cache entry.
		String url = ServerUrls.getInstance().talksUrl(language);
		// Passes getCacheName() itself, so the request's name always matches "TALKS_" plus the
		// language.
		TalkList dataList = AirCoreProtocol.getInstance().request(getActivity(), getCacheName(), 1800000L, url, TypeReferences.talkListDataType);
		ArrayList talks = dataList.getTalks();
		// Sorting uses natural order, so every talk must be Comparable.
		Collections.sort(talks);
		return talks;
	}

	@Override
	protected String getCacheName()
	{
		return "TALKS_" + language;
	}
}
