/*
 * Handles long clicks like ItemClickListener but hands a non-null item to the owner's
 * onItemLongClicked; exceptions are logged.
 */
package com.melrerel.aircore.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.system.ErrorLogger;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BaseTalkFragment owner;

	ItemLongClickListener(final BaseTalkFragment p_Owner) {
		owner = p_Owner;
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		try {
			// position counts header views, as in ItemClickListener.
			final ListItem item = (ListItem) owner.adapter.getItem(position - owner.getListView().getHeaderViewsCount());
			if (item == null)
				return false;

			owner.onItemLongClicked(item);

		} catch (final Exception e) {
			ErrorLogger.logError(e, "INTENTIONAL CODE");
		}

		// Returns false in every case, so the long click is never reported as consumed.
		return false;
	}
}
