/*
 * Receives download-completion broadcasts and reads the download id, which defaults to 0 when the
 * extra is absent. When DownloadUtils.isNewRequest accepts that id, it posts a RefreshRunnable.
 * That runnable broadcasts the refresh action, and the fragments listening for it reload their
 * lists.
 */
package com.melrerel.aircore.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.melrerel.aircore.system.DownloadUtils;

class DownloadCompleteReceiver extends BroadcastReceiver {
	final DownloadedTalksFragment owner;

	DownloadCompleteReceiver(final DownloadedTalksFragment p_Owner) {
		owner = p_Owner;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		if (DownloadUtils.isNewRequest(this, downloadId)) {
			// The Handler is bound to the thread running onReceive, so the broadcast is sent after
			// this callback returns.
			new Handler().post(new RefreshRunnable(this));
		}
	}
}
