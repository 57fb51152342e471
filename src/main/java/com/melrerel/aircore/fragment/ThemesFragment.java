/*
 * Lists themes fetched through AirCoreProtocol from the themes URL, sorted, with the total_themes
 * count label. Tapping a theme opens X02_FilteredTalksActivity with that theme as the "FILTER"
 * extra, sliding in from the left.
 */
package com.melrerel.aircore.fragment;

import android.content.Intent;

import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.activity.X02_FilteredTalksActivity;
import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.model.ThemeList;
import com.melrerel.aircore.system.AirCoreProtocol;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.TypeReferences;
import com.melrerel.commons.CommonsException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class ThemesFragment.
 */
public final class ThemesFragment extends BaseTalkFragment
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
		return StringRes.total_themes;
	}

	@Override
	protected List<? extends ListItem> fetchItems() throws CommonsException, IOException
	{
		String url = ServerUrls.getInstance().themesUrl();
		// The name "THEMES" passed here is the same string getCacheName returns.
		ThemeList dataList = AirCoreProtocol.getInstance().request(getActivity(), "THEMES", 1800000L, url, TypeReferences.themeListDataType);
		ArrayList themes = dataList.getThemes();
		// Sorting uses natural order, so each theme must be Comparable.
		Collections.sort(themes);
		return themes;
	}

	@Override
	protected String getCacheName()
	{
		return "THEMES";
	}
}
