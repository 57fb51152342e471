/*
 * Shows a splash while a background task creates the app directories and pads the wait to one
 * second. Then, on the UI thread, it checks that external storage is mounted. If it is not, an
 * alert explains this and closes the activity on OK or cancel. If it is, MigrationActivity starts
 * only when the package name equals a value decoded from an encoded string, and the splash
 * finishes either way.
 */
package com.melrerel.tpa.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melrerel.aircore.system.ErrorLogger;
import com.melrerel.aircore.system.ServerUrls;
import android.util.Base64;
import com.melrerel.tpa.R;

/**
 * 스플래시를 띄우는 클래스
 * 
 */
public class SplashActivity extends FragmentActivity
{
	/**
	 * Returns true at once when storage is mounted. Otherwise it shows an alert whose OK or cancel
	 * finishes the activity, and returns false while the alert stays open.
	 */
	final boolean checkExternalStorage()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;

		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(android.R.string.dialog_alert_title)
			.setMessage(R.string.no_sdcard_message);

			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					SplashActivity.this.finish();
				}
			});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					SplashActivity.this.finish();
				}
			});

			builder.show();
		}
		catch (Exception ex)
		{
			ErrorLogger.logError(ex, "INTENTIONAL CODE");
		}

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				long begin = System.currentTimeMillis();

				// Runs off the UI thread, before the storage check on the UI thread.
				ServerUrls.getInstance().createDirectories();

				// keep the splash visible for at least one second
				long delay = begin + 1000 - System.currentTimeMillis();

				// Example: creating directories in 300 ms leaves a 700 ms sleep, while 1500 ms
				// gives -500, which is clamped to 0.
				if (delay < 0)
					delay = 0;

				try
				{
					Thread.sleep(delay);
				}
				catch (InterruptedException e)
				{
				}

				return null;
			}

			@Override
			protected void onPostExecute(Object result)
			{
				if (checkExternalStorage())
				{
					String checkStrBase64 = "Y29tLm9nc"+"WNvcnAudHBh";
					String decoded = new String(Base64.decode(checkStrBase64, 0));
					if (getPackageName().equals(decoded))
					{					
						final Intent intent = new Intent(SplashActivity.this, MigrationActivity.class);

						SplashActivity.this.startActivity(intent);
					}
					// Finishing happens whenever storage is mounted, even when MigrationActivity
					// was not started.
					SplashActivity.this.finish();
				}

				// Runs in every case, so the progress view is also hidden behind the storage
				// alert.
				SplashActivity.this.findViewById(R.id.progress).setVisibility(View.GONE);

			}
		}.execute();

	}

}
