/*
 * Holds one image request: the url to fetch, the file path to write, and the view and handler to
 * report to, with speed set once the download has run. The key and view are read through getters,
 * while the loader reads url, path and handler directly.
 */
package com.melrerel.commons;

import android.os.Handler;
import android.view.View;

/**
 * One image download: url into the file at path, then the handler gets this task. Fields are
 * package-private and used directly by ImageLoaderThread.
 */
public class ImageTask {
	private final Object key;
	final String url;
	final String path;
	private final View view;
	final Handler handler;
	/** Bytes per second of the last download. */
	int speed;

	public ImageTask(Object tag, String url, String path, View view, Handler handler) {
		this.key = tag;
		this.url = url;
		this.path = path;
		this.view = view;
		this.handler = handler;
	}

	public Object getKey() {
		return key;
	}

	public View getView() {
		return view;
	}

	public String getFilePath() {
		return path;
	}
}
