/*
 * Subtitle line shown as a text-only row; it keeps its start time and duration, sorts by start
 * time, and takes no part in search.
 */
package com.melrerel.aircore.model;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.system.DisplayUtils;

import java.util.regex.Pattern;

@SuppressWarnings({"unused"})
public final class Subtitle implements ListItem, Comparable {

	private long duration;
	private String content;

	private long startTime;
	private boolean startOfParagraph;

	@Override
	public int compareTo(Object o) {
		return compareByStartTime((Subtitle) o);
	}

	@Override
	public void highlight(Pattern pattern) {
		// Not supported
	}

	@Override
	public boolean matches(Pattern pattern) {
		// Always false, so a search never keeps subtitle rows; highlight is a no-op to match.
		return false;
	}

	@Override
	public void recycle(View view) {
		// Do nothing
	}

	// Ascending order: a subtitle starting at 2000 sorts before one starting at 5000.
	public int compareByStartTime(Subtitle subtitle) {
		return Long.valueOf(startTime).compareTo(subtitle.startTime);
	}

	@Override
	public View getView(Context context, View convertView, ViewGroup parent, final Handler uiHandler) {
		// Reuse the view if possible
		View view = (convertView != null && convertView.getTag() instanceof Subtitle) ? convertView : LayoutInflater.from(context).inflate(LayoutRes.item_subtitle, parent, false);
		// A recycled row is reused only if its tag is a Subtitle; otherwise the subtitle layout is
		// inflated.
		view.setTag(this);

		// Setup views
		DisplayUtils.setViewText(view, IdRes.content, content);

		return view;
	}

	public String getContent() {
		return content;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public int getId() {
		// Every subtitle reports the same id, 0.
		return 0;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setStartOfParagraph(boolean startOfParagraph) {
		this.startOfParagraph = startOfParagraph;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
