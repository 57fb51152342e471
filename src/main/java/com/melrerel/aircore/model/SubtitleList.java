/*
 * Serializable holder for a list of subtitles together with an integer start offset; both are
 * stored and returned as given, with the list kept by reference.
 */
package com.melrerel.aircore.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings({"unused"})
public final class SubtitleList implements Serializable {

	private int startOffset;
	private ArrayList<Subtitle> subtitles;

	public int getStartOffset() {
		return startOffset;
	}

	public ArrayList<Subtitle> getSubtitles() {
		return subtitles;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public void setSubtitles(ArrayList<Subtitle> subtitles) {
		this.subtitles = subtitles;
	}

}
