/*
 * Setting keys; AppPreferences stores each value under the constant's name() text.
 */
package com.melrerel.aircore.system;

public enum PreferenceKey
{
	LANGUAGE,
	AUTO_ROTATE,
	SHOW_SUBTITLE,
	FONT_SIZE,
	FONT_SIZE_FULL,
	SAVE_DIRECTORY
}
