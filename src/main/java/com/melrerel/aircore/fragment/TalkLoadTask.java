/*
 * Runs fetchItems on a background thread up to three times in a row and stops after the first
 * attempt that does not throw. An attempt that succeeds posts COUNT and then one ADD_ITEM per
 * item, in list order. Each failed attempt is logged and posts FAILED, and COMPLETE is always
 * posted last. Example: one failure and then three items gives READY, FAILED, COUNT, ADD_ITEM
 * three times, and then COMPLETE.
 */
package com.melrerel.aircore.fragment;

import android.os.AsyncTask;

import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.system.ErrorLogger;

/**
 * Fetches the list's items and reports each step through postStatus.
 */
final class TalkLoadTask extends AsyncTask<Object, Object, Object> {
	final BaseTalkFragment owner;

	TalkLoadTask(final BaseTalkFragment p_Owner) {
		owner = p_Owner;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		owner.postStatus(LoadStatus.READY, null);

		// Retries follow each other immediately, with no wait between attempts.
		for (int nRetry = 0; nRetry < 3; nRetry++) {
			try {
				// items is assigned on the background thread.
				owner.items = owner.fetchItems();
				int count = owner.items.size();
				owner.postStatus(LoadStatus.COUNT, count);

				for (int n = 0; n < count; n++) {
					owner.postStatus(LoadStatus.ADD_ITEM, owner.items.get(n));
				}

				break;

			} catch (final Exception e) {
				ErrorLogger.logError(e, "INTENTIONAL CODE");
				owner.postStatus(LoadStatus.FAILED, null);
			}
		}

		// Posted even after three failures, so the progress view is always hidden.
		owner.postStatus(LoadStatus.COMPLETE, null);
		return null;
	}
}
