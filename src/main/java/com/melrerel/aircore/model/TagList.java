/*
 * Serializable holder for the list of tags, kept by reference rather than copied.
 */
package com.melrerel.aircore.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class TagList implements Serializable {

	private ArrayList<Tag> tags;

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

}
