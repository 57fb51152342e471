/*
 * On each text change, filters the adapter with the trimmed text and scrolls the first row after
 * the headers to the top, smoothly from Honeycomb on.
 */
package com.melrerel.aircore.fragment;

import android.os.Build;

import com.melrerel.commons.TextWatcherAdapter;

class SearchTextWatcher extends TextWatcherAdapter {
	final BaseTalkFragment owner;

	SearchTextWatcher(final BaseTalkFragment p_Owner) {
		owner = p_Owner;
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		String keyword = s.toString().trim();
		owner.adapter.filter(keyword);
		// With one header view, position 1 is the first row after the header, which is the first
		// item.
		int position = owner.getListView().getHeaderViewsCount();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			owner.getListView().smoothScrollToPositionFromTop(position, 0);
		} else {
			owner.getListView().setSelectionFromTop(position, 0);
		}
	}
}
