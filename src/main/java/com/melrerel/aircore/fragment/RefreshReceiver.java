/*
 * Restarts loading in the owning fragment for each refresh broadcast; the fragment registers this
 * receiver only between onResume and onPause.
 */
package com.melrerel.aircore.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final BaseTalkFragment owner;

	RefreshReceiver(BaseTalkFragment p_Owner) {
		owner = p_Owner;
	}

	@Override
	public void onReceive(Context p_Context, Intent p_Intent) {
		owner.startLoading();
	}
}
