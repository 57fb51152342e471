/*
 * A ViewPager that, while on the first page, ignores touches that start to the left of an edge
 * derived from its first two children, so a swipe can begin only to the right of it. On other
 * pages, and for every event except the down event, the standard ViewPager handling applies.
 * setFirstPageSelected and togglePage switch between pages 0 and 1 with animation.
 */
package com.melrerel.aircore.system;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public final class SlideViewPager extends ViewPager
{
	public SlideViewPager(Context context)
	{
		super(context);
	}

	public SlideViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// True when the touch lies to the right of the horizontal gap between the first two pages.
	private boolean isEdgeTouch(MotionEvent ev)
	{
		// Needs at least two children, since getChildAt returns null for a missing index.
		View child = this.getChildAt(0);
		int first = child.getLeft();
		
		child = this.getChildAt(1);
		int second= child.getLeft();
		
		// Example: child lefts of 0 and 600 give 600, so only a down event at x greater than 600
		// counts.
		int diff = Math.max(first, second) - Math.min(first,second);
		
		return diff < ev.getX();
	}
	
	public void setFirstPageSelected(boolean selected)
	{
		this.setCurrentItem(selected ? 0 : 1, true );
	}

	public void togglePage()
	{
		this.setFirstPageSelected( !this.isFirstPage() );
	}
	
	public boolean isFirstPage()
	{
		return this.getCurrentItem() == 0;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean onFirstPage = this.isFirstPage();
		
		if ( onFirstPage )
		{
			int action = ev.getAction();
			if ( action == MotionEvent.ACTION_DOWN )
				return this.isEdgeTouch(ev) ? super.onInterceptTouchEvent(ev) : false;
		}
				
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean onFirstPage = this.isFirstPage();
		
		if ( onFirstPage )
		{
			int action = ev.getAction();

			if ( action == MotionEvent.ACTION_DOWN )
				return this.isEdgeTouch(ev) ? super.onTouchEvent(ev) : false;
		}
			
		return super.onTouchEvent(ev);
	}
}
