/*
 * Shows the details of one talk: an image decoded from a local file path for the talk id, and its
 * event, title, summary and description text. newInstance passes the talk through the arguments,
 * and onCreateView reads it back before filling the views. onAttach takes the host activity as the
 * click listener for the share, favorite and download views, so it must run before onCreateView
 * binds them. onActivityCreated then sets the favorite and download labels from the
 * X03_ViewActivity host, and those refresh methods can be called again when that state changes.
 * onDestroyView recycles the image.
 */
package com.melrerel.aircore.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.activity.X03_ViewActivity;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.system.DisplayUtils;
import com.melrerel.aircore.system.ErrorLogger;
import com.melrerel.aircore.system.ScreenRegistry;
import com.melrerel.aircore.system.ServerUrls;

public final class TalkAboutFragment extends Fragment
{
	private View.OnClickListener clickListener;

	private Talk talk;
	
	/**
	 * The class comes from ScreenRegistry and is created reflectively. Any failure is logged and
	 * null is returned, so callers must check the result.
	 */
	public static TalkAboutFragment newInstance(Talk talk)
	{
		TalkAboutFragment fragment = null;
		
		try {
		fragment = ScreenRegistry.getInstance().getTalkFragmentClass().newInstance();
		
		Bundle args = new Bundle();
		args.putSerializable("TALK", talk);

		fragment.setArguments(args);
		}
		catch ( Exception ex )
		{
			ErrorLogger.logError(ex, "FATAL ERROR" );
			fragment = null;
		}
		
		return fragment;
	}

	
	
	private void populateTalk(Context context, View root)
	{
		// The image is read from a local file for the talk id rather than fetched, and talk must
		// already be set by onCreateView.
		BitmapDrawable bmd = DisplayUtils.decodeDrawable( ServerUrls.getInstance().talkFilePath(talk.getId()), Bitmap.Config.RGB_565, -1 );

		ImageView iv = (ImageView)root.findViewById(IdRes.image);
		iv.setImageDrawable( bmd );
		
		String event = talk.getEvent();
		DisplayUtils.setViewText(root, IdRes.event, event);
		
		String talkTitle = talk.getTitle();
		DisplayUtils.setViewText(root, IdRes.title, talkTitle );

		CharSequence summaryText = talk.getSummaryText(context);
		DisplayUtils.setViewText(root, IdRes.summary, summaryText );
		
		
		String desc = talk.getDescription();
		DisplayUtils.setViewText(root, IdRes.description, desc );

	}
	
	private void bindClickListeners(View root)
	{
		// Each of these ids must exist in the layout, because findViewById returns null for a
		// missing view and setOnClickListener would then throw.
		int[] viewIds = new int[] { IdRes.share, 
				IdRes.favorite,IdRes.download };
		for (int id : viewIds)
		{
			View v = root.findViewById(id);
			v.setOnClickListener(this.clickListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) 
	{
		Context context = getActivity();
		
		View root = inflater.inflate( LayoutRes.view_about, container, false);
		
		// Read before populateTalk, which uses this field.
		this.talk = (Talk)getArguments().getSerializable("TALK");

		this.populateTalk(context, root);
		this.bindClickListeners(root);
		
		return root;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		try {
			// The host activity must implement View.OnClickListener; the rethrown exception names
			// the activity so the failing host shows in the log.
			this.clickListener = (View.OnClickListener)activity;
		} catch ( ClassCastException e ) {
			throw new ClassCastException(activity.toString() + " must implement OnClickListener");
		}
	}
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated(savedInstanceState);
		this.refreshFavoriteState();
		this.refreshDownloadState();
	}


	@Override
	public void onDestroyView()
	{
		// Runs before the super call, while getView still returns the root whose image is
		// recycled.
		View root = this.getView();
		ImageView iv = (ImageView)root.findViewById(IdRes.image);
		DisplayUtils.recycleImage(iv);
		
		super.onDestroyView();
	}
	
	public void refreshFavoriteState()
	{
		// getActivity is null once the fragment is detached, and the check below skips the update
		// then. The cast requires the host to be an X03_ViewActivity.
		X03_ViewActivity viewActivity = (X03_ViewActivity)this.getActivity();
		
		if ( viewActivity != null )
		{
			boolean isFavorite = viewActivity.isFavorite();
			
			// getView is non-null only after onCreateView, so this must not be called earlier.
			View root = this.getView();
			TextView favorite = (TextView)root.findViewById(IdRes.favorite);
			
			favorite.setSelected(isFavorite);
			favorite.setText(isFavorite ? StringRes.favorite_ok : StringRes.favorite_no );
		}
	}


	public void refreshDownloadState()
	{
		// Mirrors refreshFavoriteState for the download view and the host's isDownloaded flag.
		X03_ViewActivity viewActivity = (X03_ViewActivity)this.getActivity();
		
		if ( viewActivity != null )
		{
			boolean isDownloaded = viewActivity.isDownloaded();
			
			View root = this.getView();
			TextView download = (TextView)root.findViewById(IdRes.download);
			
			download.setSelected(isDownloaded);
			download.setText(isDownloaded ? StringRes.download_ok : StringRes.download_no );
		}
	}
}
