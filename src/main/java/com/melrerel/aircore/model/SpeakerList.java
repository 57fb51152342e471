/*
 * Serializable holder for the list of speakers; the setter keeps the given list by reference
 * rather than copying it.
 */
package com.melrerel.aircore.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings({"unused"})
public final class SpeakerList implements Serializable {

	private ArrayList<Speaker> speakers;

	public ArrayList<Speaker> getSpeakers() {
		return speakers;
	}

	public void setSpeakers(ArrayList<Speaker> speakers) {
		this.speakers = speakers;
	}

}
