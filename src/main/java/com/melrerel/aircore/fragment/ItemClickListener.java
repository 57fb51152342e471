/*
 * Turns a click position into an adapter index by subtracting the list's header count and passes a
 * non-null item to the owner's openItem; any exception is logged.
 */
package com.melrerel.aircore.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.system.ErrorLogger;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final BaseTalkFragment owner;

	ItemClickListener(final BaseTalkFragment p_Owner) {
		owner = p_Owner;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		try {
			// Example: with one header, as in FilteredTalksFragment, clicked position 3 reads
			// adapter item 2.
			final int offset = owner.getListView().getHeaderViewsCount();
			final ListItem item = (ListItem) owner.adapter.getItem(position - offset);
			if (item == null)
				return;

			owner.openItem(item);

		} catch (final Exception e) {
			ErrorLogger.logError(e, "INTENTIONAL CODE");
		}
	}
}
