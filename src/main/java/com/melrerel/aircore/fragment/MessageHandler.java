package com.melrerel.aircore.fragment;

import android.os.Message;

import com.melrerel.commons.WeakHandler;

/**
 * Messages are dropped once the fragment is collected or getActivity() returns null.
 */
class MessageHandler extends WeakHandler<BaseTalkFragment> {
	final BaseTalkFragment owner;

	MessageHandler(BaseTalkFragment p_Owner, BaseTalkFragment p_Fragment) {
		super(p_Fragment);
		owner = p_Owner;
	}

	@Override
	public void handleMessage(final Message msg) {
		BaseTalkFragment fragment = reference.get();
		if (fragment != null && fragment.getActivity() != null) {
			owner.onLoaderMessage(msg);
		}
	}
}
