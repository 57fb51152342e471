/*
 * Handles download-complete broadcasts from the system DownloadManager. It queries the download by
 * id, and on success parses a talk id and language from the download's title. It then fetches and
 * saves the talk and its subtitles, and posts a notification that launches the component a
 * subclass supplies. A failed download, or any exception while fetching or saving, ends in a short
 * failure toast.
 */
package com.melrerel.aircore.download;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.melrerel.aircore.DrawableRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.model.SubtitleList;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.DownloadUtils;
import com.melrerel.aircore.system.ErrorLogger;
import com.melrerel.aircore.system.TalkStorage;

/**
 * The Class DownloadReceiver.
 */
public abstract class DownloadReceiver extends BroadcastReceiver
{	
	/**
	 * Builds an auto-cancelling notification with notify_downloaded as its title and the talk's
	 * title as its text, then shows a completion toast. The notification id is always 0, so each
	 * new notification replaces the previous one.
	 */
	private void showCompleteNotification(Context context, Talk talk)
	{
		String title = context.getString(StringRes.notify_downloaded);
		Notification notification = new Notification(DrawableRes.ni_download_complete, title, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, title, talk.getTitle(), null);

		// Tapping the notification fires createLaunchIntent's intent through this PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, createLaunchIntent(context), 0);
		notification.contentIntent = contentIntent;

		NotificationManager notificationManager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, notification);

		Toast.makeText(context, StringRes.download_complete, Toast.LENGTH_SHORT).show();
	}

	/** Show failure toast. */
	private void showFailureToast(Context context)
	{
		Toast.makeText(context, StringRes.download_failed, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Subclasses name the activity that the completion notification opens.
	 */
	protected abstract ComponentName getLaunchComponent(Context context);

	private Intent createLaunchIntent(Context context)
	{
		// Create launch intent.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is needed to start an activity from a non-activity context. Together with MAIN
		// and LAUNCHER, these flags mirror a launcher start of the given component.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setComponent(getLaunchComponent(context));
		return intent;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// If the extra is missing, the id defaults to 0.
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

		// Ids that DownloadUtils.isNewRequest rejects are skipped entirely, with no toast.
		if (DownloadUtils.isNewRequest(this, downloadId))
		{
			DownloadManager manager = DownloadUtils.getDownloadManager(context);
			long[] ids = new long[] { downloadId };
			Cursor cursor = DownloadUtils.queryByIds(manager, ids);
			// The query names a single id, so the first row is the only one read. The cursor is
			// closed after either outcome.
			cursor.moveToFirst();

			if (!DownloadUtils.isDownloadSuccessful(cursor))
			{
				showFailureToast(context);
			}
			else
			{
				String title = DownloadUtils.getTitle(cursor);
				// The talk id and language are both parsed from the download title, so that title
				// must carry them.
				int talkId = DownloadUtils.parseTalkId(title);
				String language = DownloadUtils.parseLanguage(title);

				try
				{
					// The talk is saved before the subtitles are fetched. If saving the subtitles
					// fails, the talk file stays saved without them and a failure toast is shown.
					// TalkPagerActivity.loadTalk needs both files, so it then falls back to the
					// network.
					String directory = AppPreferences.getInstance().getSaveDirectory(context);
					Talk t = TalkStorage.getInstance().fetchTalk(context, talkId, language);
					TalkStorage.getInstance().saveTalk(talkId, directory, t);
					SubtitleList subtitles = TalkStorage.getInstance().fetchSubtitles(context, talkId, language);
					TalkStorage.getInstance().saveSubtitles(talkId, directory, subtitles);
					showCompleteNotification(context, t);
				}
				catch (Exception e)
				{
					// Any exception from fetching, saving or notifying is logged and reported with
					// the same failure toast.
					ErrorLogger.logError(e, "FATAL ERROR");
					showFailureToast(context);
				}
			}

			cursor.close();
		}
	}
}
