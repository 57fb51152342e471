/*
 * Lists speakers fetched through AirCoreProtocol from the speakers URL, sorted, with the
 * total_speakers count label. Tapping a speaker opens X02_FilteredTalksActivity with that speaker
 * as the "FILTER" extra, sliding in from the left.
 */
package com.melrerel.aircore.fragment;

import android.content.Intent;

import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.activity.X02_FilteredTalksActivity;
import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.model.SpeakerList;
import com.melrerel.aircore.system.AirCoreProtocol;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.TypeReferences;
import com.melrerel.commons.CommonsException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class SpeakersFragment.
 */
public final class SpeakersFragment extends BaseTalkFragment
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
		return StringRes.total_speakers;
	}

	@Override
	protected List<? extends ListItem> fetchItems() throws CommonsException, IOException
	{
		String url = ServerUrls.getInstance().speakersUrl();
		// The name "SPEAKERS" passed here is the same string getCacheName returns.
		SpeakerList dataList = AirCoreProtocol.getInstance().request(getActivity(), "SPEAKERS", 1800000L, url, TypeReferences.speakerListDataType);
		ArrayList speakers = dataList.getSpeakers();
		// Collections.sort uses natural order, so every element must be Comparable or a
		// ClassCastException is thrown.
		Collections.sort(speakers);
		return speakers;
	}

	@Override
	protected String getCacheName()
	{
		return "SPEAKERS";
	}
}
