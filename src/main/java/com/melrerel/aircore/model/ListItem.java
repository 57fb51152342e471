/*
 * Contract for list rows: each item reports an id, builds or reuses its row view, releases that
 * row's resources, and takes part in search by matching and highlighting.
 */
package com.melrerel.aircore.model;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.regex.Pattern;

public interface ListItem extends Serializable {

	int getId();

	View getView(Context context, View convertView, ViewGroup parent, Handler uiHandler);

	void recycle(View view);

	boolean matches(Pattern pattern);

	void highlight(Pattern pattern);

}
