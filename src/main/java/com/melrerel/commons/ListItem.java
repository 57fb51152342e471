/*
 * Data for one chooser row; its package-private fields have no setters, and IconListAdapter reads
 * title and icon directly.
 */
package com.melrerel.commons;

import android.graphics.drawable.Drawable;

public class ListItem {
	String title;
	String key;
	String description;
	Drawable icon;

	final AppChooser host;

	public ListItem(AppChooser host) {
		super();
		this.host = host;
	}

	public String getKey() {
		return key;
	}

	public String getDescription() {
		return description;
	}

}
