/*
 * Configures an AppChooser for sharing a talk as plain text. createIntents gives the ACTION_SEND
 * text/plain query, and isItemAllowed drops entries whose key starts with the Bluetooth package
 * prefix. compare puts entries whose description contains ".kakao" first. createIntent builds the
 * send intent for the chosen entry, with the talk's title and web URL filled into the
 * share_contents string.
 */
package com.melrerel.aircore.system;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.model.Talk;
import com.melrerel.commons.AppChooser;
import com.melrerel.commons.ListItem;

public final class ShareChooser extends AppChooser
{
	/**
	 * The talk whose title and web URL are shared; set once in the constructor.
	 */
	private Talk talk;
	
	public ShareChooser(Context context, Talk talk )
	{
		super(context);
		this.talk = talk;
	}

	@Override
	public String getTitle()
	{
		return this.context.getString(StringRes.select_service);
	}

	@Override
	public boolean isItemAllowed(ListItem item)
	{
		boolean allowed = true;

		if ( allowed )
		{
			String key = item.getKey();
			allowed = !key.startsWith("com.android.bluetooth");
		}
		
		return allowed;
	}

	@Override
	public Intent createIntent(ListItem item)
	{
		String title = this.talk.getTitle();
		String url = this.talk.getWebUrl();
		
		
		String shareContentString = this.context.getString(StringRes.share_contents);
		// A null title or URL becomes an empty string, so a talk without a URL has its $WEB_URL$
		// placeholder replaced by nothing.
		shareContentString = shareContentString.replace("$TITLE$", title != null ? title : "");
		shareContentString = shareContentString.replace("$WEB_URL$", url != null ? url : "");
		
		
		// The chosen item is not read here, so every entry gets the same intent content.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareContentString);

		return intent;
	}
	
	@Override
	public List<Intent> createIntents()
	{
		ArrayList<Intent> intents = new ArrayList<Intent>();
		// A single query intent, matching the type used by createIntent.
		intents.add(new Intent(Intent.ACTION_SEND).setType("text/plain"));
		
		return intents;
	}

	@Override
	public ProgressDialog createProgressDialog()
	{

		ProgressDialog requestDialog = new ProgressDialog(this.context);
		
		requestDialog.setMessage(this.context.getString(StringRes.loading));
		
		return requestDialog;
	}

	// Kakao apps are sorted before all others.
	@Override
	public int compare(Object object1, Object object2)
	{
		// The casts assume the chooser compares only ListItem objects.
		ListItem item1 = (ListItem)object1;
		ListItem item2 = (ListItem)object2;
		
		String desc1 = item1.getDescription();
		String desc2 = item2.getDescription();
		
		
		// If both items match, or neither does, the superclass order applies.
		if (desc1.contains(".kakao") && !desc2.contains(".kakao"))
		{
			return -1;
		}
		else if (desc2.contains(".kakao") && !desc1.contains(".kakao"))
		{
			return 1;
		}
		return super.compare(object1, object2);
	}
	
}
