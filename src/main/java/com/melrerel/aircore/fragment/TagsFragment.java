/*
 * Lists tags fetched through AirCoreProtocol from the tags URL, sorted, with the total_tags count
 * label. Tapping a tag opens X02_FilteredTalksActivity with that tag as the "FILTER" extra,
 * sliding in from the left.
 */
package com.melrerel.aircore.fragment;

import android.content.Intent;

import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.activity.X02_FilteredTalksActivity;
import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.model.TagList;
import com.melrerel.aircore.system.AirCoreProtocol;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.TypeReferences;
import com.melrerel.commons.CommonsException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class TagsFragment.
 */
public final class TagsFragment extends BaseTalkFragment
{
	@Override
	protected void openItem(ListItem item)
	{
		Intent intent = new Intent(getActivity(), X02_FilteredTalksActivity.class);
		intent.putExtra("FILTER", item);
		startActivity(intent);
		getActivity().overridePendingTransition(AnimRes.activity_left_enter, AnimRes.activity_left_exit);
	}

	@Override
	protected int getCountResId()
	{
		return StringRes.total_tags;
	}

	@Override
	protected List<? extends ListItem> fetchItems() throws CommonsException, IOException
	{
		String url = ServerUrls.getInstance().tagsUrl();
		// The name "TAGS" passed here is the same string getCacheName returns.
		TagList dataList = AirCoreProtocol.getInstance().request(getActivity(), "TAGS", 1800000L, url, TypeReferences.tagListDataType);
		ArrayList tags = dataList.getTags();
		// Sorting uses the elements' natural order, so each tag must be Comparable.
		Collections.sort(tags);
		return tags;
	}

	@Override
	protected String getCacheName()
	{
		return "TAGS";
	}
}
