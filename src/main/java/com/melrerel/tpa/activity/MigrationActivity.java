/*
 * Moves the old version's data into the current layout. On create it reads the old favorite ids
 * and downloaded-video ids, and with neither it goes straight to the main screen. Otherwise a
 * prompt sends the user to settings to pick a language. Returning from settings starts a
 * background MigrationTask that re-creates each favorite, moves each video and saves its talk and
 * subtitles into the save directory, then deletes the old data unless an item failed. Each step
 * advances a progress dialog, and the main screen opens at the end.
 */
package com.melrerel.tpa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.melrerel.aircore.activity.E02_MainActivity;
import com.melrerel.aircore.activity.X01_SettingsActivity;
import com.melrerel.aircore.model.SubtitleList;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.ErrorLogger;
import com.melrerel.aircore.system.FavoriteStore;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.TalkStorage;
import com.melrerel.tpa.R;
import com.melrerel.tpa.storage.LegacyFavorites;
import com.melrerel.tpa.storage.LegacyVideos;
import com.melrerel.tpa.storage.VideoStorage;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 구버전의 데이터베이스를 확인하고 마이그레이션을 수행하는 클래스
 * 
 */
public final class MigrationActivity extends Activity
{
	/**
	 * Null when the old store has nothing, so no favorites are migrated and none count toward
	 * progress.
	 */
	private List<Integer> favoriteVideoIds;
	/**
	 * Ids parsed from old video file names, or null when the old folder is missing, unreadable or
	 * has no .mp4 file.
	 */
	private List<Integer> downloadedVideoIds;

	/**
	 * Zero-pads the id to five digits: id 42 gives 00042.mp4 inside path.
	 */
	private File buildVideoFile(int videoId, String path)
	{
		return new File(path, String.format(Locale.US, "%05d.mp4", videoId));
	}

	/**
	 * OK opens settings for a result, and onActivityResult then starts the migration, so the
	 * language chosen there is the one read in runMigration.
	 */
	private void showMigrationPrompt()
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.migration).setMessage(R.string.migration_set_lang);

			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					final Intent intent = new Intent(MigrationActivity.this, X01_SettingsActivity.class);

					MigrationActivity.this.startActivityForResult(intent, 0);
				}
			});
			builder.show();
		}
		catch (Exception ex)
		{
			// If the dialog cannot be shown, the error is only logged and nothing here starts the
			// migration.
			ErrorLogger.logError(ex, "INTENTIONAL CODE");
		}
	}

	/** Set when an item could not be migrated; the old data then stays for the next start. */
	private boolean migrationFailed;

	/**
	 * Runs last in the background task. The old favorites and video database are deleted only when
	 * every item succeeded, and it publishes the final progress step that the +1 in startMigration
	 * counts.
	 */
	final void clearLegacyData(MigrationTask migrationTask)
	{
		if (!migrationFailed)
		{
			LegacyFavorites.delete(this);
			LegacyVideos.deleteDatabase(this);
		}

		migrationTask.publishUpdate();

	}
	/**
	 * Shared with the task's onProgressUpdate, which advances it on the UI thread.
	 */
	ProgressDialog progressDialog;

	/**
	 * Runs on the task's background thread. Each favorite is fetched in the given language and
	 * stored; a failure is logged, sets migrationFailed and the loop moves on. One progress step
	 * is published per id, success or not.
	 */
	private void migrateFavorites(MigrationTask migrationTask, String language)
	{
		if (favoriteVideoIds != null)
		{
			for (Integer videoId: favoriteVideoIds)
			{
				try
				{
					FavoriteStore.addFavorite(TalkStorage.getInstance().fetchTalk(this, videoId, language));
				}
				catch (Exception e)
				{
					ErrorLogger.logError(e, "FATAL ERROR");
					migrationFailed = true;
				}

				migrationTask.publishUpdate();
			}
		}
	}

	private void startMigration()
	{
		// Not cancelable, so back cannot dismiss it while the task runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);		
		progressDialog.setMessage(getString(R.string.migration)+"...");
		progressDialog.show();

		int total = 0;

		total = total + ((favoriteVideoIds != null) ? favoriteVideoIds.size() : 0);
		total = total + ((downloadedVideoIds != null) ? downloadedVideoIds.size() : 0);

		// One step per favorite and per video, plus one for clearLegacyData: 3 favorites and 2
		// videos give a maximum of 6.
		progressDialog.setMax(total + 1);

		new MigrationTask(this)
		{
			// Counts published updates: each onProgressUpdate adds one, so the values passed to
			// publishUpdate are ignored.
			private int progress;

			protected Object runMigration(String... params)
			{
				// Reads the language saved in settings on the background thread; favorites go
				// first, then videos, then cleanup.
				String language = AppPreferences.getInstance().getLanguage(activity);
				activity.migrateFavorites(this, language);
				activity.migrateDownloadedVideos(this, language);

				activity.clearLegacyData(this);

				return null;
			}

			@Override
			protected Object doInBackground(String... params)
			{
				return runMigration(params);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				// Runs on the UI thread after cleanup, whether or not any item failed.
				activity.openMainActivity();

				activity.finish();
			}

			@Override
			protected void onProgressUpdate(Object... values)
			{
				activity.progressDialog.setProgress(++progress);
			}
		}.execute();
	}

	final void migrateDownloadedVideos(MigrationTask migrationTask, String language)
	{
		if (downloadedVideoIds != null)
		{
			ServerUrls.getInstance().initialize(this);
			
			String saveDirectory = AppPreferences.getInstance().getSaveDirectory(this);
			
			for (Integer videoId: downloadedVideoIds)
			{
				try
				{
					// The old path has no padding, e.g. 42.mp4 in the old folder, while the new
					// one is 00042.mp4 in the save directory.
					File oldFile = VideoStorage.getInstance().getVideoFile(videoId);
					File newFile = buildVideoFile(videoId, saveDirectory);

					// The talk is fetched before the video moves, so a failed fetch leaves the video
					// where the next start finds it.
					Talk talk = TalkStorage.getInstance().fetchTalk(this, videoId, language);
					// If renameTo returns false, no talk or subtitles are saved and the loop moves
					// on without setting migrationFailed.
					if (oldFile.renameTo(newFile))
					{
						TalkStorage.getInstance().saveTalk(videoId, saveDirectory, talk);

						// Subtitles are fetched only after the move. A failure here sets
						// migrationFailed, so clearLegacyData keeps the old database even though
						// this video has already moved.
						SubtitleList subtitleList = TalkStorage.getInstance().fetchSubtitles(this, videoId, language);
						TalkStorage.getInstance().saveSubtitles(videoId, saveDirectory, subtitleList);
					}
				}
				catch (Exception e)
				{
					ErrorLogger.logError(e, "FATAL ERROR");
					migrationFailed = true;
				}

				migrationTask.publishUpdate();
			}
		}
	}

	final void openMainActivity()
	{
		final Intent intent = new Intent(this, E02_MainActivity.class);

		this.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request and result codes are ignored, so any return from settings starts the migration.
		startMigration();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Both lists are read before any layout is set, so a start with no old data never shows
		// the migration screen.
		favoriteVideoIds = LegacyFavorites.listVideoIds(this);
		downloadedVideoIds = LegacyVideos.listVideoIds(this);

		if (favoriteVideoIds == null && downloadedVideoIds == null)
		{
			openMainActivity();

			finish();
		}
		else
		{
			setContentView(R.layout.activity_migration);
			
			showMigrationPrompt();
		}
	}
}
