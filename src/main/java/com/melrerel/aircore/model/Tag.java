/*
 * Tag entry rendered as a text row with a name and a formatted count; it has no image, so recycle
 * does nothing. Matching and highlighting work on the name, and getView prefers the highlighted
 * name while one is set.
 */
package com.melrerel.aircore.model;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.system.DisplayUtils;

import java.util.regex.Pattern;

@SuppressWarnings({"unused"})
public final class Tag implements ListItem, Comparable {

	private int id;
	private String name;
	private int count;

	private String countText;
	// Transient, so it is not kept across serialization, unlike the cached count text.
	private transient CharSequence highlightedName;

	@Override
	public int compareTo(Object o) {
		return compareByName((Tag) o);
	}

	@Override
	public void highlight(Pattern pattern) {
		String replacement = "<b><font color='red'>$1</font></b>";
		// Requires capturing group 1 in the pattern; each match becomes bold red markup before the
		// string is parsed as HTML.
		highlightedName = Html.fromHtml(pattern.matcher(name).replaceAll(replacement));
	}

	@Override
	public boolean matches(Pattern pattern) {
		return pattern.matcher(name).find();
	}

	@Override
	public void recycle(View view) {
		// Do nothing
	}

	// The first call fixes the text; later count changes do not reach the row.
	private String formatCount(Context context) {
		if (countText != null) {
			return countText;
		}

		countText = context.getString(StringRes.item_count_tags, count);

		return countText;
	}

	// Case-sensitive String ordering of names; a null name throws.
	public int compareByName(Tag tag) {
		return name.compareTo(tag.getName());
	}

	@Override
	public View getView(Context context, View convertView, ViewGroup parent, final Handler uiHandler) {
		// Reuse the view if possible
		View view = (convertView != null && convertView.getTag() instanceof Tag) ? convertView : LayoutInflater.from(context).inflate(LayoutRes.item_tag, parent, false);
		// Reuse only happens when the old row's tag is a Tag, so this tag drives the next reuse
		// check.
		view.setTag(this);

		// Setup views
		CharSequence content = (highlightedName != null) ? highlightedName : name;

		DisplayUtils.setViewText(view, IdRes.name, content);

		String countText = formatCount(context);

		DisplayUtils.setViewText(view, IdRes.count, countText);

		return view;
	}

	public int getCount() {
		return count;
	}

	@Override
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		// Stored as given, without HTML parsing.
		this.name = name;
	}

}
