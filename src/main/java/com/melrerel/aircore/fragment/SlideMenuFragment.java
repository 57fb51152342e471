/*
 * Inflates frm_ux_body, makes its menu view visible and hooks that view up to MenuClickListener,
 * so tapping it toggles the pager page. Once the activity exists, it looks up the U01_MenuFragment
 * registered under IdRes.menu and selects its side_talks entry.
 */
package com.melrerel.aircore.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;

public final class SlideMenuFragment extends Fragment {
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(LayoutRes.frm_ux_body, container, false);

		final View menu = view.findViewById(IdRes.menu);
		menu.setOnClickListener(new MenuClickListener(this));
		menu.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 첫 번째 화면 초기화
		U01_MenuFragment menuFragment = (U01_MenuFragment) getFragmentManager().findFragmentById(IdRes.menu);
		// Needs the menu fragment to be in the fragment manager already; the cast fails if a
		// different fragment holds that id.
		menuFragment.selectMenuItemById(IdRes.side_talks);
	}

}
