/*
 * Background task for MigrationActivity: it holds the activity its steps run through and lets
 * those steps publish progress.
 */
package com.melrerel.tpa.activity;

import android.os.AsyncTask;

abstract class MigrationTask extends AsyncTask<String, Object, Object>
{
	final MigrationActivity activity;
	MigrationTask(MigrationActivity activity)
	{
		this.activity = activity;
	}
	// publishProgress is protected; this lets the activity's migration steps report progress
	public void publishUpdate(Object... values)
	{
		super.publishProgress(values);
	}
}
