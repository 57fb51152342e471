/*
 * Subclasses the platform WebView with only the constructor that layout inflation calls, so the
 * view can be named in XML.
 */
package com.melrerel.commons;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
