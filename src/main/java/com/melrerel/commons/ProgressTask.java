/*
 * Pairs an AsyncTask with a progress dialog: executeWithMessage() opens the dialog and starts the
 * task, and onPostExecute() closes it. A subclass that overrides onPostExecute must call super, or
 * the dialog stays up.
 */
package com.melrerel.commons;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Shows a progress dialog from executeWithMessage until onPostExecute.
 */
public abstract class ProgressTask<Params, Result> extends AsyncTask<Params, Object, Result> {
	private final Context context;
	private ProgressDialog dialog;

	public ProgressTask(Context context) {
		this.context = context;
	}

	@SafeVarargs
	public final void executeWithMessage(int messageId, Params... params) {
		// Indeterminate and not cancelable, so the user waits for the task.
		dialog = ProgressDialog.show(context, null, context.getString(messageId), true, false);
		execute(params);
	}

	@Override
	protected void onPostExecute(Result result) {
		// dialog stays null when the task was started with plain execute().
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
