/*
 * Converts dp and sp sizes to whole pixels using display metrics cached on first use. It also
 * decodes image files into bitmaps or drawables, optionally downsampled and turned by the rotation
 * getExifRotation reports.
 */
package com.melrerel.aircore.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.melrerel.commons.CommonUtils;

public final class DisplayUtils extends CommonUtils
{
	/**
	 * Filled once from the first caller's context and then shared by dpToPx and spToPx; contexts
	 * passed in later calls are not consulted.
	 */
	private static DisplayMetrics displayMetrics;

	public static int dpToPx(Context context, float dp)
	{
		if (displayMetrics == null)
			displayMetrics = getDisplayMetrics(context);

		// The cast truncates: at density 1.5, 10dp gives 15 px, but 3dp gives 4.5 and becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				displayMetrics);
	}

	public static Bitmap decodeScaledBitmap(String filePath,
			Bitmap.Config inPreferredConfig, int inSampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap;

		if (inPreferredConfig != null)
			options.inPreferredConfig = inPreferredConfig;

		// -1 keeps the decoder's default sample size; 4 decodes a quarter of the width and height.
		if (inSampleSize != -1)
			options.inSampleSize = inSampleSize;

		bitmap = BitmapFactory.decodeFile(filePath, options);

		int rotation = getExifRotation(filePath);

		if (rotation != 0) {
			Matrix matrix = new Matrix();

			matrix.postRotate(rotation);

			// The rotated copy replaces the decoded bitmap, which is recycled at once to free its
			// pixel memory, so callers only get the turned version.
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
			bitmap = rotated;
		}

		return bitmap;
	}

	/**
	* Throws a RuntimeException if the specified value is false.
	*
	* @param b The boolean to assert.
	* @exception RuntimeException If the specified boolean is false.
	*/
	public static void requireTrue( final boolean b )
	{
		if ( b == false )
			throw new RuntimeException();
	}


	public static int spToPx(Context context, float sp)
	{
		if (displayMetrics == null)
			displayMetrics = getDisplayMetrics(context);

		// SP units also scale with the user's font size setting, so the same number can give more
		// pixels here than in dpToPx.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				displayMetrics);
	}

	public static BitmapDrawable decodeDrawable(String fileName,
			Bitmap.Config prefConfig, int sampleSize)
	{
		BitmapDrawable drawable=null;

		if (fileName != null) {
			Bitmap bitmap = decodeScaledBitmap(fileName, prefConfig, sampleSize);
			if (bitmap != null)
				drawable = new BitmapDrawable(null, bitmap);
		}

		return drawable;
	}
}
