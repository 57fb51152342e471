/*
 * On a click, calls togglePage on the activity's SlideViewPager, so the owner must be attached and
 * its activity must contain that view.
 */
package com.melrerel.aircore.fragment;

import android.view.View;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.system.SlideViewPager;

class MenuClickListener implements View.OnClickListener {
	final SlideMenuFragment owner;

	MenuClickListener(final SlideMenuFragment p_Owner) {
		owner = p_Owner;
	}

	@Override
	public void onClick(final View v) {
		SlideViewPager viewPager = (SlideViewPager) owner.getActivity().findViewById(IdRes.viewPager);
		viewPager.togglePage();
	}
}
