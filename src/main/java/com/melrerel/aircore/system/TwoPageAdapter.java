package com.melrerel.aircore.system;

import android.support.v4.app.Fragment;

/**
 * Base class for two paged {@code ViewPager} adapter. The first page takes
 * only part of the view pager width.
 * 
 * 
 */
public abstract class TwoPageAdapter extends android.support.v4.app.FragmentPagerAdapter
{
	/**
	 * creates the first page fragment to be inserted into the view pager.
	 * 
	 * @return the first page fragment
	 */
	protected abstract Fragment createFirstFragment();

	/**
	 * creates the second page fragment to be inserted into the view pager.
	 * 
	 * @return the second page fragment
	 */
	protected abstract Fragment createSecondFragment();

	/**
	 * retrives the visible width of the first page as fraction of total view
	 * pager width.
	 * 
	 * @return visible width of the first page
	 */
	protected abstract float firstPageWidth();

	public TwoPageAdapter(android.support.v4.app.FragmentManager fm)
	{
		super(fm);
	}

	/**
	 * Only positions 0 and 1 produce a fragment, and anything else yields null. Keep this in step
	 * with the count of 2 below.
	 */
	@Override
	public Fragment getItem(int position)
	{
		if (position == 0)
			return createFirstFragment();
		else if (position == 1)
			return createSecondFragment();

		return null;
	}

	@Override
	public int getCount()
	{
		return 2;
	}

	/**
	 * Position 0 uses firstPageWidth(), a fraction of the pager width. Other positions keep the
	 * superclass value.
	 */
	@Override
	public float getPageWidth(int position)
	{
		if (position == 0)
			return firstPageWidth();

		return super.getPageWidth(position);
	}
}
