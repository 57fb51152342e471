/*
 * Lists in a dialog every activity that resolves any of the subclass's createIntents(), then
 * starts the one picked. show() runs loadItems() off the main thread behind the subclass's
 * progress dialog, then showItems() builds the list on the main thread. The subclass filters rows
 * with isItemAllowed() and supplies the launch intent with createIntent(). Each item's key and
 * description carry the package and class that setClassName() needs later, so a subclass must
 * leave them intact.
 */
package com.melrerel.commons;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A dialog of the apps that handle createIntents(). Each ListItem has the app's label as title,
 * its package as key and its activity class as description.
 */
public abstract class AppChooser implements Comparator<Object> {
	protected final Context context;

	public AppChooser(Context context) {
		this.context = context;
	}

	public abstract String getTitle();

	public abstract boolean isItemAllowed(ListItem item);

	public abstract Intent createIntent(ListItem item);

	public abstract List<Intent> createIntents();

	public abstract ProgressDialog createProgressDialog();

	/**
	 * Orders ListItems by title, ignoring case.
	 */
	public int compare(Object object1, Object object2) {
		return ((ListItem) object1).title.compareToIgnoreCase(((ListItem) object2).title);
	}

	/**
	 * An app that resolves several of the intents appears once per match, because duplicates are
	 * not removed; the sort uses compare(), so "apple" comes before "Banana".
	 */
	final List<ListItem> loadItems() {
		PackageManager packageManager = context.getPackageManager();
		List<ListItem> items = new ArrayList<ListItem>();

		for (Intent intent : createIntents()) {
			for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
				ListItem item = new ListItem(this);
				item.title = info.loadLabel(packageManager).toString();
				item.key = info.activityInfo.packageName;
				item.description = info.activityInfo.name;
				// Loading the label and icon here keeps this package-manager work on the
				// background thread that calls loadItems().
				item.icon = info.loadIcon(packageManager);

				if (isItemAllowed(item)) {
					items.add(item);
				}
			}
		}

		Collections.sort(items, this);

		return items;
	}

	final void showItems(final List<ListItem> items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getTitle());
		builder.setAdapter(new IconListAdapter(this, items), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the clicked row's position in the adapter built from this same list, so
				// it indexes items directly.
				ListItem item = items.get(which);
				Intent intent = createIntent(item);
				// Pins the intent to the exact activity that was picked, so the platform does not
				// ask again which app to use.
				intent.setClassName(item.key, item.description);
				context.startActivity(intent);
			}
		});
		builder.show();
	}

	/**
	 * The apps are gathered in the background while createProgressDialog() is shown.
	 */
	public void show() {
		new AsyncTask<Object, Object, List<ListItem>>() {
			private ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = createProgressDialog();
				progressDialog.show();
			}

			@Override
			protected List<ListItem> doInBackground(Object... params) {
				return loadItems();
			}

			@Override
			protected void onPostExecute(List<ListItem> items) {
				progressDialog.dismiss();
				showItems(items);
			}
		}.execute();
	}
}
