/*
 * Serializable holder for the list of themes; the setter keeps the given list by reference.
 */
package com.melrerel.aircore.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class ThemeList implements Serializable {

	private ArrayList<Theme> themes;

	public ArrayList<Theme> getThemes() {
		return themes;
	}

	public void setThemes(ArrayList<Theme> themes) {
		this.themes = themes;
	}

}
