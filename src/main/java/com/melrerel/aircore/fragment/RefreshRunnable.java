/*
 * Sends the refresh broadcast through the downloaded-talks fragment's activity, so resumed
 * BaseTalkFragments reload through RefreshReceiver; that activity must still be attached.
 */
package com.melrerel.aircore.fragment;

import android.content.Intent;

class RefreshRunnable implements Runnable {
	final DownloadCompleteReceiver owner;

	RefreshRunnable(final DownloadCompleteReceiver p_Owner) {
		owner = p_Owner;
	}

	@Override
	public void run() {
		final Intent intent = new Intent("com.melrerel.tpa.actions.REFRESH");
		owner.owner.getActivity().sendBroadcast(intent);
	}
}
