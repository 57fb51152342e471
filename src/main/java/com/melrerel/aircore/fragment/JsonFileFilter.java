/*
 * Accepts file names ending in ".json" in any letter case, for example "TALK.JSON".
 */
package com.melrerel.aircore.fragment;

import java.io.File;
import java.io.FilenameFilter;

class JsonFileFilter implements FilenameFilter {
	final DownloadedTalksFragment owner;

	JsonFileFilter(final DownloadedTalksFragment p_Owner) {
		owner = p_Owner;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.toLowerCase().endsWith(".json");
	}
}
