/*
 * Shows a list of subtitle items in a list fragment. newInstance stores a SubtitleList in the
 * fragment arguments, and onActivityCreated builds a SubtitleAdapter and attaches it and a click
 * listener to the ListView. It then calls loadSubtitles, which copies the list's items into the
 * adapter and refreshes it. A click looks up the item at the clicked position in the adapter and
 * passes it to onSubtitleSelected.
 */
package com.melrerel.aircore.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.model.SubtitleList;
import com.melrerel.aircore.system.ErrorLogger;
import com.melrerel.aircore.system.ScreenRegistry;
import com.melrerel.aircore.system.SubtitleAdapter;

public final class SubtitleListFragment extends android.support.v4.app.ListFragment
{
	/**
	 * Created in onActivityCreated and null before then, so loadSubtitles and the click listener
	 * rely on that call having run first.
	 */
	protected SubtitleAdapter adapter;
	
	private List<? extends ListItem> subtitles;
	
	/**
	 * Uses the same pattern as TalkAboutFragment.newInstance: the class comes from
	 * ScreenRegistry, the list is stored under "SUBS", and null is returned on any failure.
	 */
	public static SubtitleListFragment newInstance(SubtitleList subs)
	{
		SubtitleListFragment fragment = null;
		
		try {
		fragment = ScreenRegistry.getInstance().getSubtitleFragmentClass().newInstance();
		
		Bundle args = new Bundle();
		args.putSerializable("SUBS", subs);
		
		fragment.setArguments(args);
		}
		catch ( Exception ex ) {
			ErrorLogger.logError(ex, "FATAL ERROR");
			fragment = null;
		}
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(LayoutRes.view_subtitles, container, false);
	}

	private void onSubtitleSelected( ListItem li )
	{
		// Selecting a subtitle currently has no effect.
	}
	
	private final AdapterView.OnItemClickListener itemClickListener= new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			try {
				ListItem li = (ListItem)adapter.getItem(position);
				if ( li != null )
					onSubtitleSelected( li );
			} catch ( Exception ex ) {
				ErrorLogger.logError( ex, "INTENTIONAL CODE" );
			}
		}
	};
	
	private void loadSubtitles()
	{
		// getArguments returns null if no arguments were set, which happens when the fragment is
		// not made through newInstance.
		SubtitleList subs = (SubtitleList)this.getArguments().getSerializable("SUBS");
		
		if ( subs == null )
			return;
		
		this.subtitles = subs.getSubtitles();
		
		// Items are appended to whatever the adapter already holds, so a second call would add
		// each subtitle again.
		for ( ListItem item : this.subtitles )
			this.adapter.addItem(item);
		
		this.adapter.refresh();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		Activity activity = this.getActivity();

		// The adapter must exist before loadSubtitles runs, since loadSubtitles adds to it.
		this.adapter = new SubtitleAdapter(activity);
		this.setListAdapter(this.adapter);
		
		ListView lv = this.getListView();
		lv.setOnItemClickListener(this.itemClickListener);
		
		this.loadSubtitles();
	}	
}
