/*
 * Shows ListItem entries as rows of the platform select_dialog_item layout, each with its title as
 * text and its icon drawn to the left. The list is used as given, and each row id is simply its
 * position.
 */
package com.melrerel.commons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class IconListAdapter extends BaseAdapter {

	private List<ListItem> items;

	final AppChooser host;

	public IconListAdapter(AppChooser host, List items) {
		this.host = host;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(host.context);
		// Inflates a new row on every call instead of reusing convertView.
		convertView = inflater.inflate(android.R.layout.select_dialog_item, parent, false);

		final ListItem item = items.get(position);

		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);

		tv.setText(item.title);

		// setCompoundDrawables draws within the drawable's bounds, so the bounds are first set to
		// the icon's intrinsic size.
		item.icon.setBounds(0, 0, item.icon.getIntrinsicWidth(), item.icon.getIntrinsicHeight());
		tv.setCompoundDrawablePadding(tv.getPaddingLeft());

		tv.setCompoundDrawables(item.icon, null, null, null);

		return convertView;
	}

}
