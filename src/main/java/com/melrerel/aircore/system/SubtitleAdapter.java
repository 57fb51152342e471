/*
 * Backs a list of ListItem entries with keyword filtering and asynchronous image binding. Items
 * are added with addItem and shown after refresh. filter copies matching items into a new visible
 * list, capped at 50, and keeps the full list in allItems until an empty keyword restores it. Each
 * item builds its own row view and is given the shared handler, which receives ImageTask messages
 * and sets the decoded image only if the view's tag still equals the task key.
 */
package com.melrerel.aircore.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.model.ListItem;
import com.melrerel.commons.ImageTask;

public class SubtitleAdapter extends BaseAdapter
{
	/**
	 * Static, so a single handler is shared by every adapter and bound to the looper of the thread
	 * that loaded the class. The tag check drops results for a view that was reused for another
	 * item in the meantime.
	 */
	private static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try {
				
				ImageTask task = (ImageTask)msg.obj;
				
				Object tag = task.getView().getTag();
				
				if ( task.getKey().equals(tag) )
				{
					BitmapDrawable drawable = DisplayUtils.decodeDrawable(task.getFilePath(), Bitmap.Config.RGB_565, -1);
					ImageView imageView = (ImageView) task.getView();
					
					// The fade-in plays only when the view had no image, so replacing an existing
					// image does not animate.
					if ( imageView.getDrawable() == null )
					{
						Animation anim = AnimationUtils.loadAnimation( imageView.getContext(), AnimRes.fade_in_180);
						imageView.setAnimation(anim);
					}
					
					// The previous bitmap is recycled before the new drawable is set.
					DisplayUtils.recycleImage(imageView);
					imageView.setImageDrawable(drawable);
				}
			} catch ( Exception ex ) {
				ErrorLogger.logError( ex, "INTENTIONAL CODE" );
			}
		}
	};

	protected Context context;
	
	/**
	 * visibleItems is what the list shows; allItems is non-null only while a filter is active, and
	 * then holds the unfiltered items.
	 */
	protected ArrayList<ListItem> visibleItems= new ArrayList<ListItem>();
	protected ArrayList<ListItem> allItems;
	
	public SubtitleAdapter(Context context)
	{
		this.context = context;
	}

	private void addIfMatches(Pattern pattern, ListItem li, ArrayList<ListItem> list )
	{
		try {
			if ( li.matches(pattern) )
			{
				// The match is deep-copied before highlighting, so the item in the unfiltered list
				// stays unchanged.
				ListItem item = (ListItem) DisplayUtils.deepCopy(li);
				item.highlight(pattern);
				list.add(item);
			}
		} catch (Exception ex ) {
			ErrorLogger.logError( ex, "FOR SAFETY" );
		}
	}
	
	public void resetFilter()
	{
		// Clears everything, including the unfiltered items, rather than restoring them.
		this.visibleItems.clear();
		this.allItems = null;
		this.notifyDataSetChanged();
	}
	
	public void addItem(ListItem item)
	{
		// While a filter is active this adds only to the filtered list, not to allItems.
		this.visibleItems.add(item);
	}
	
	public void filter(String keyword)
	{
		// The first filter call saves the unfiltered list, and later calls filter from it, so
		// narrowing and then widening a keyword still works.
		if ( this.allItems == null )
			this.allItems = this.visibleItems;
	
		if ( keyword.length() == 0 )
		{
			this.visibleItems = this.allItems;
			this.allItems = null;
		}
		else
		{
			// The keyword is quoted, so characters such as '.' match literally, and the match
			// ignores case.
			Pattern pattern = Pattern.compile("(" + Pattern.quote(keyword) + ")", Pattern.CASE_INSENSITIVE);
			ArrayList<ListItem> list = new ArrayList<ListItem>();
			
			for ( ListItem li : this.allItems )
			{
				this.addIfMatches(pattern, li, list);
				// Example: with 200 matching items, only the first 50 in list order are kept.
				if ( list.size() >= 50 )
					break;
			}

			this.visibleItems = list;
		}
		
		this.notifyDataSetChanged();
	}

	public void refresh()
	{
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return this.visibleItems.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return this.visibleItems.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListItem info = this.visibleItems.get(position);
		return info.getView(this.context, convertView, parent, handler);
	}
	
}
