/*
 * Reads video ids from an older favorites SQLite database in the app's database folder and lets
 * the caller delete that database. A caller migrating favorites must read first and delete after,
 * because once delete() has run, listVideoIds() returns null.
 */
package com.melrerel.tpa.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrerel.aircore.system.ErrorLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 구버전의 즐겨찾기 데이터베이스를 가지고 있는 클래스
 * 
 */
public final class LegacyFavorites
{
	private static String databaseName = "favorites.db";

	/**
	 * 구버전의 즐겨찾기 비디오 목록을 가지고 오는 메소드, 데이터베이스가 없으면 null
	 */
	public static List<Integer> listVideoIds(Context context)
	{
		List<Integer> videoIds = null;

		// getDatabasePath() only builds the path; checking exists() first keeps openDatabase()
		// from failing on an install that never had the file.
		File databaseFile = context.getDatabasePath(databaseName);

		if (databaseFile.exists())
		{
			try
			{
				SQLiteDatabase database = SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor cursor = database.rawQuery("SELECT video_id FROM favorites", null);

				videoIds = new ArrayList<Integer>();

				while (cursor.moveToNext())
				{
					videoIds.add(cursor.getInt(0));
				}

				cursor.close();
				database.close();
			}
			catch (Exception e)
			{
				// Any failure is logged, and the method returns whatever was assigned by then:
				// null if opening or the query failed, or the ids read so far if the loop failed.
				ErrorLogger.logError(e, "INTENTIONAL CODE");
			}
		}

		return videoIds;
	}

	/**
	 * 구버전의 즐겨찾기 데이터베이스를 삭제하는 메소드
	 */
	public static void delete(Context context)
	{
		context.deleteDatabase(databaseName);
	}
}
