/*
 * Builds the app's folder paths on external storage, all derived from the subclass's
 * appDirectory(), and creates, measures or empties those folders. The getters only return paths,
 * so createDirectories() or initialize() must run before anything writes into the folders. The
 * cache folder is private and reached by subclasses only through directoryFor(), while
 * getCacheSize() and clearCache() look only at its top-level files.
 */
package com.melrerel.aircore.system;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on external storage: the image cache, the data folder and the default save
 * folder, all under appDirectory().
 */
public abstract class ServerBase
{
	/**
	 * Root folder of the app's files, for example storageRoot() + "/ExampleCo/TEDAir".
	 */
	protected abstract String appDirectory();

	public static String getStoragePrefix()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * The external storage root, the base of appDirectory().
	 */
	protected String storageRoot()
	{
		return getStoragePrefix();
	}

	public String defaultSaveDirectory()
	{
		return appDirectory() + "/Videos";
	}

	protected String dataDirectory()
	{
		return appDirectory() + "/Data";
	}

	private String cacheDirectory()
	{
		return appDirectory() + "/Cache";
	}

	/**
	 * All images share one cache folder, whatever the id.
	 */
	protected String directoryFor(int id)
	{
		return cacheDirectory();
	}

	/**
	 * Creates the app's folders that do not exist yet.
	 */
	public void createDirectories()
	{
		// mkdirs() also creates missing parents such as appDirectory() itself, and it returns
		// false rather than throwing when a folder exists already or cannot be made.
		new File(dataDirectory()).mkdirs();
		new File(cacheDirectory()).mkdirs();
		new File(defaultSaveDirectory()).mkdirs();
	}

	/**
	 * Like createDirectories(), and also creates the save folder chosen in the settings.
	 */
	public void initialize(Context context)
	{
		createDirectories();
		// The chosen save folder may lie outside appDirectory(), so it is created separately here.
		new File(AppPreferences.getInstance().getSaveDirectory(context)).mkdirs();
	}

	/**
	 * Bytes held by the image cache.
	 */
	public long getCacheSize()
	{
		long size = 0;
		File[] files = new File(cacheDirectory()).listFiles();

		if (files != null)
		{
			// Only direct children are summed, so a subfolder contributes its own length and not
			// its contents; a missing folder makes listFiles() return null and the result 0.
			for (File file : files)
				size += file.length();
		}

		return size;
	}

	/**
	 * Deletes the cached images; the folder itself stays.
	 */
	public void clearCache()
	{
		File[] files = new File(cacheDirectory()).listFiles();

		if (files != null)
		{
			for (File file : files)
				file.delete();
		}
	}
}
