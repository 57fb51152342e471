/*
 * Serializable holder for a set of talks with a description and a summary. The description is
 * reduced to trimmed plain text when set, while the summary and the list are stored as given.
 */
package com.melrerel.aircore.model;

import android.text.Html;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings({"unused"})
public final class TalkList implements Serializable {

	private String description;
	private String summary;
	private ArrayList<Talk> talks;

	public String getDescription() {
		return description;
	}

	public String getSummary() {
		return summary;
	}

	public ArrayList<Talk> getTalks() {
		return talks;
	}

	public void setDescription(String description) {
		this.description = Html.fromHtml(description).toString().trim();
	}

	public void setSummary(String summary) {
		// Kept raw, so any markup in it survives.
		this.summary = summary;
	}

	public void setTalks(ArrayList<Talk> talks) {
		this.talks = talks;
	}

}
