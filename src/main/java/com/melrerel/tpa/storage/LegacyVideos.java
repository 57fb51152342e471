/*
 * Reads the old version's downloads: it lists the .mp4 files in the old video folder, turns their
 * names into ids, and deletes the old downloads database when asked.
 */
package com.melrerel.tpa.storage;

import android.content.Context;

import com.melrerel.aircore.system.ErrorLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 구버전의 비디오 코드를 가지고 있는 클래스
 * 
 */
public final class LegacyVideos
{
	private static String databaseName = "downloads.db";

	/**
	 * 구버전에서 다운 받은 비디오 목록을 가지고 오는 메소드
	 */
	public static List<Integer> listVideoIds(Context context)
	{
		List<Integer> videoIds = null;

		// Stays null when the folder is missing, so MigrationActivity treats that as nothing to
		// migrate.
		File videoDir = VideoStorage.getInstance().getVideoDir();

		if (videoDir.exists())
		{
			File[] videoFiles = videoDir.listFiles(new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					return name.toLowerCase().endsWith(".mp4");
				}
			});

			// A folder that cannot be listed gives null: nothing to migrate.
			if (videoFiles == null)
			{
				return null;
			}

			// A folder with no .mp4 file is deleted along with anything else in it, and null is
			// still returned.
			if (videoFiles.length == 0)
			{
				try
				{
					FileUtils.deleteDirectory(videoDir);
				}
				catch (IOException e)
				{
					ErrorLogger.logError(e, "INTENTIONAL CODE");
				}
			}
			else
			{
				videoIds = new ArrayList<Integer>();

				for (File videoFile: videoFiles)
				{
					try
					{
						// The leading digits and everything after them are replaced by the digits,
						// so 42.mp4 gives 42. A name that does not reduce to a number throws, is
						// logged, and that file is skipped.
						videoIds.add(Integer.valueOf(videoFile.getName().replaceAll("([0-9]+).*", "$1")));

					}
					catch (Exception e)
					{
						ErrorLogger.logError(e, "INTENTIONAL CODE");
					}
				}
			}
		}


		return videoIds;
	}

	/**
	 * 구버전의 데이터 베이스를 삭제하는 메소드
	 */
	public static void deleteDatabase(Context context)
	{
		context.getDatabasePath(databaseName).delete();
	}
}
