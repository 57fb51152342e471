/*
 * Reads and writes app settings through the inherited PreferenceStore, keyed by PreferenceKey
 * names, with defaults taken from string resources. Boolean and integer settings are converted
 * from their text defaults here, and pixel sizes pass the stored sp value through DisplayUtils.
 * The save directory is filled in lazily from ServerUrls on first read.
 */
package com.melrerel.aircore.system;

import android.content.Context;

import com.melrerel.aircore.StringRes;
import com.melrerel.commons.PreferenceStore;

public final class AppPreferences extends PreferenceStore
{
	private static final AppPreferences INSTANCE = new AppPreferences();

	public static AppPreferences getInstance()
	{
		return INSTANCE;
	}

	private String loadStringPref(Context context, String key, int resId)
	{
		return getString(context, key, context.getString(resId));
	}

	private boolean loadBooleanPref(Context context, String key, int resId)
	{
		// The resource default is text, so only "true" in any letter case gives a true default;
		// "yes" or "1" give false.
		String value = context.getString(resId);

		return getBoolean(context, key, value.equalsIgnoreCase("true"));
	}

	public String getLanguage(Context context)
	{
		return loadStringPref(context, PreferenceKey.LANGUAGE.name(),
				StringRes.s_language_default_value);
	}

	public void setSaveDirectory(Context context, String saveDirectory)
	{
		putString(context, PreferenceKey.SAVE_DIRECTORY.name(), saveDirectory);
	}

	public boolean isAutoRotate(Context context)
	{
		return loadBooleanPref(context, PreferenceKey.AUTO_ROTATE.name(),
				StringRes.s_auto_rotate_default_value);
	}

	public boolean isShowSubtitle(Context context)
	{
		return loadBooleanPref(context, PreferenceKey.SHOW_SUBTITLE.name(),
				StringRes.s_show_subtitle_default_value);
	}

	public int getFontSize(Context context)
	{
		// Integer.valueOf throws NumberFormatException if the stored or default text is not a
		// whole number, such as "14.5".
		return Integer.valueOf(loadStringPref(context, PreferenceKey.FONT_SIZE.name(),
				StringRes.s_font_size_default_value));
	}

	public int getFontSizePx(Context context)
	{
		return DisplayUtils.spToPx(context, getFontSize(context));
	}

	public int getFontSizeFull(Context context)
	{
		return Integer.valueOf(loadStringPref(context, PreferenceKey.FONT_SIZE_FULL.name(),
				StringRes.s_font_size_full_default_value));
	}

	public int getFontSizeFullPx(Context context)
	{
		return DisplayUtils.spToPx(context, getFontSizeFull(context));
	}

	public String getSaveDirectory(Context context)
	{
		String saveDirectory = getString(context,
				PreferenceKey.SAVE_DIRECTORY.name(), "");

		// An empty stored value means none was set, so the ServerUrls default is stored for later
		// reads; this needs ServerUrls.setInstance to have been called first.
		if (saveDirectory.length() == 0) {
			saveDirectory = ServerUrls.getInstance().defaultSaveDirectory();
			setSaveDirectory(context, saveDirectory);
		}

		return saveDirectory;
	}
}
