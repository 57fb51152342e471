/*
 * Logs a formatted message and throwable at error level under the tag "AirCore".
 */
package com.melrerel.aircore.system;

import android.util.Log;

public final class ErrorLogger
{
	public static int logError(Throwable error, String messageFormat,
			Object... args)
	{
		return Log.e("AirCore", String.format(messageFormat, args), error);
	}
}
