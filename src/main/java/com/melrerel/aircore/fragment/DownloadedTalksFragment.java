/*
 * Lists talks saved on the device as JSON files in the configured save directory, reading them on
 * the load task through fetchItems. Each file is bound to a Talk with Jackson. Tapping a talk
 * opens X03_ViewActivity with the talk as the "TALK" extra. While the fragment is resumed,
 * download-complete broadcasts reach DownloadCompleteReceiver, which leads to a refresh broadcast
 * and a reload.
 */
package com.melrerel.aircore.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.activity.X03_ViewActivity;
import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.ErrorLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public final class DownloadedTalksFragment extends BaseTalkFragment {
	private final BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

	/**
	 * Any exception is logged and the talks read so far are returned. A file that fails to parse
	 * ends the loop, and a missing directory yields an empty list.
	 */
	private List<? extends ListItem> loadDownloadedTalks(Context p_Context) {
		ArrayList<ListItem> talks = new ArrayList<ListItem>();

		try {
			String saveRoot = AppPreferences.getInstance().getSaveDirectory(p_Context);
			JsonFileFilter filter = new JsonFileFilter(this);
			// listFiles returns null when the path is not a readable directory; the loop below
			// then throws, and the catch turns that into an empty result.
			File[] jsonFiles = new File(saveRoot).listFiles(filter);
			
			ObjectMapper binder = new ObjectMapper();
			// Fields in the JSON that Talk does not declare are ignored instead of failing the
			// file.
			binder.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			
			for (File file : jsonFiles) {
				talks.add(binder.readValue(file, Talk.class));
			}

		} catch (final Exception e) {
			ErrorLogger.logError(e, "INTENTIONAL CODE");
		}

		return talks;
	}

	@Override
	protected void openItem(ListItem p_Item) {
		Intent intent = new Intent(getActivity(), X03_ViewActivity.class);
		intent.putExtra("TALK", p_Item);
		startActivity(intent);
		// Slides the new screen in from the left.
		getActivity().overridePendingTransition(AnimRes.activity_left_enter, AnimRes.activity_left_exit);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is unregistered with the same instance in onPause.
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Only registered between onResume() and onPause(), which unregisters the same receiver.
		getActivity().registerReceiver(downloadReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(downloadReceiver);
	}

	@Override
	protected int getCountResId() {
		return StringRes.total_talks;
	}

	@Override
	protected List<? extends ListItem> fetchItems() {
		// Called on the load task's thread and reads the preference through the fragment's
		// activity.
		return loadDownloadedTalks(getActivity());
	}

	@Override
	protected String getCacheName() {
		return "";
	}
}
