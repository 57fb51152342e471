/*
 * Gives the old version's video locations through one shared instance: a folder under external
 * storage and one file per id inside it.
 */
package com.melrerel.tpa.storage;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public final class VideoStorage
{
	/**
	 * 인메모리 싱글톤
	 */

	private static final VideoStorage INSTANCE = new VideoStorage();

	public static VideoStorage getInstance()
	{
		return INSTANCE;
	}
	@SuppressLint("SdCardPath")
	public static String getExternalStoragePath() 
	{ 
		try 
		{ 
			return Environment.getExternalStorageDirectory().getAbsolutePath(); 
		} 
		catch (Exception ex)
		{
		}

		// Used when reading the external storage directory throws.
		return "/sdcard";

	}
	public File getVideoFile(Integer videoId)
	{
		// Id 42 gives 42.mp4, with no padding.
		return new File(getVideoDir(), String.format(Locale.US, "%d.mp4", videoId));
	}
	public File getVideoDir()
	{

		return new File(getExternalStoragePath() + "/ExampleCo/TPA/Talks/Videos/");
	}
}
