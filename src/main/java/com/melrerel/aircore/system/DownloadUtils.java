/*
 * Wraps Android's DownloadManager: queries by status or id, reads the current cursor row, and
 * parses titles shaped like "Title_123_en". findDownloadIdForTalk combines these to find a running
 * download for a talk. isNewRequest keeps a shared record of requests so repeats within two
 * seconds are refused.
 */
package com.melrerel.aircore.system;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DownloadUtils
{
	// caches request key→timestamp pairs for filtering out duplicated
	// requests
	private static HashMap<String, Long> recentRequests;

	/**
	 * Returns the digits between the last "_digits_" pair: "Title_123_en" gives 123. A name
	 * without that pattern comes back unchanged, and Integer.valueOf then throws
	 * NumberFormatException.
	 */
	public static int parseTalkId(String title)
	{
		return Integer.valueOf(title.replaceAll("(?m).*_(\\d+)_.+", "$1"));
	}

	public static DownloadManager getDownloadManager(Context context)
	{
		return (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public static Cursor queryByStatus(DownloadManager downloadManager,
			int status)
	{
		DownloadManager.Query query = new DownloadManager.Query();

		query.setFilterByStatus(status);

		return downloadManager.query(query);
	}

	public static Cursor queryByIds(DownloadManager downloadManager, long... ids)
	{
		DownloadManager.Query query = new DownloadManager.Query();

		query.setFilterById(ids);

		return downloadManager.query(query);
	}

	public static Long findDownloadIdForTalk(Context context, int talkId)
	{
		DownloadManager manager = getDownloadManager(context);
		Long downloadId = null;

		Cursor cursor = queryByStatus(manager,
				DownloadManager.STATUS_RUNNING);
		// Scans running downloads in cursor order and keeps the first whose title holds the wanted
		// id, or null if none does. Each title must follow the "_digits_" pattern that parseTalkId
		// reads.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			int talkIdForDownload = parseTalkId(getTitle(cursor));

			if (talkIdForDownload == talkId) {
				downloadId = getDownloadId(cursor);

				break;
			}
			cursor.moveToNext();
		}

		cursor.close();

		return downloadId;
	}

	public static boolean isDownloadSuccessful(Cursor cursor)
	{
		// Reads the row the cursor is on, so the caller must have moved it there; a null or
		// past-end cursor counts as failure.
		if (cursor == null || cursor.isAfterLast())
			return false;

		int status = cursor.getInt(cursor
				.getColumnIndex(DownloadManager.COLUMN_STATUS));

		// A download that failed only because its file already exists also counts as success.
		return status == DownloadManager.STATUS_SUCCESSFUL
				|| cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_REASON)) == DownloadManager.ERROR_FILE_ALREADY_EXISTS;
	}

	public static synchronized boolean isNewRequest(Object requestor, long requestId)
	{
		long now = System.currentTimeMillis();

		if (recentRequests == null)
			recentRequests = new HashMap<String, Long>();

		// Stale keys are gathered first and removed afterwards, because removing from the map
		// while iterating its key set would throw ConcurrentModificationException.
		Set<String> oldKeys = new HashSet<String>();

		for (String oldKey : recentRequests.keySet()) {
			long then = recentRequests.get(oldKey);

			if (now - then > 2000L)
				oldKeys.add(oldKey);
		}

		for (String oldKey : oldKeys)
			recentRequests.remove(oldKey);

		// The key uses the class name, so two objects of one class with the same id collide: class
		// a.b.Foo with id 42 gives "a.b.Foo_42".
		String key = String.format("%s_%d", requestor.getClass().getName(),
				requestId);

		if (recentRequests.containsKey(key))
			// found a very recent duplicate request.
			return false;

		// A refused repeat is not timestamped, so a request at 0 ms blocks one at 1500 ms but not
		// one at 2100 ms, since its entry is then older than 2000 ms.
		recentRequests.put(key, now);
		return true;
	}

	public static Long getDownloadId(Cursor cursor)
	{
		if (cursor == null || cursor.isAfterLast())
			return null;

		return cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
	}

	/**
	 * Keeps what follows the last "_digits_": "Title_123_en" gives "en".
	 */
	public static String parseLanguage(String title)
	{
		return title.replaceAll("(?m).*_\\d+_(.+)", "$1");
	}

	public static String getTitle(Cursor cursor)
	{
		if (cursor == null || cursor.isAfterLast())
			return null;

		return cursor.getString(cursor
				.getColumnIndex(DownloadManager.COLUMN_TITLE));
	}
}
