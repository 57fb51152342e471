/*
 * Static helpers for the package: stream copying, recursive file size and deletion, display
 * metrics, text and background setup on views, bitmap recycling, and checks for installed
 * packages, EXIF rotation and Wi-Fi, plus copying objects through serialization. The class keeps
 * no state. Some methods build on others: getSize on directorySize, deletePath on
 * deleteRecursively, the tiling methods on tileDrawable, and getScreenSize on getDisplayMetrics.
 * recycleImage, deleteRecursively, isAppInstalled and getExifRotation catch their own exceptions
 * and return a fallback instead of failing.
 */
package com.melrerel.commons;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class CommonUtils {

    /**
     * Reads up to 10240 bytes at a time until read returns -1, writes each chunk and returns the
     * total count. For example, 25000 bytes might arrive as 10240, 10240 and 4520. The output is
     * flushed, but neither stream is closed, so the caller still owns both.
     */
    public static int copyStream(InputStream is, OutputStream os) throws IOException {
        int result = 0;

        final int bufferSize = 10240;
        byte[] bytes = new byte[bufferSize];
        for (;;) {
            int count = is.read(bytes, 0, bufferSize);

            if (count == -1) {
                break;
            } else {
                os.write(bytes, 0, count);
                result += count;
            }
        }

        os.flush();

        return result;
    }

    /**
     * Returns a plain file's length, or for a directory the sum over its children, with each
     * recursive call starting from zero. Directory entries add nothing themselves: a folder
     * holding a 100-byte file and a subfolder with a 50-byte file gives 150. A path that does not
     * exist is not a directory, so it yields File.length(), which is 0.
     */
    private static long directorySize(File file, long total, long size) {

        if (!file.isDirectory()) {
            return file.length();
        } else {
            for (String child : file.list()) {
                size += directorySize(new File(file, child), 0, 0);
            }
        }

        return size;
    }

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Fills a fresh DisplayMetrics from the default display reached through the window service.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager(context).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Returns the TextView found under id, or null when the activity has no such view, and sets
     * the text only when the view exists. A view with that id that is not a TextView makes the
     * cast throw ClassCastException.
     */
    public static TextView setActivityText(Activity activity, int id, CharSequence text) {
        final TextView textView = (TextView) activity.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }

        return textView;
    }

    /**
     * Same lookup as setActivityText, but searches the given view's hierarchy instead of the
     * activity's.
     */
    public static TextView setViewText(View view, int id, CharSequence text) {
        final TextView textView = (TextView) view.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }

        return textView;
    }

    /**
     * Writes the whole object graph to an in-memory byte array with Java serialization and reads
     * it back. Every object reachable from the argument must be serializable, or writeObject
     * throws NotSerializableException, an IOException. Transient fields come back with default
     * values.
     */
    public static Object deepCopy(Serializable object) throws IOException, ClassNotFoundException {
        // Write the object out to a byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeObject(object);

        // Make an input stream from the byte array and read
        // a copy of the object back in.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        return in.readObject();
    }

    /**
     * Ids with no matching view in the activity are skipped.
     */
    public static void tileBackgrounds(Activity activity, int... ids) {
        for (int id : ids) {
            View view = activity.findViewById(id);
            if (view != null) {
                tileBackground(view);
            }
        }
    }

    /**
     * Sets REPEAT tiling in both directions on a bitmap drawable, and for a StateListDrawable on
     * each child in turn. Any other drawable type is left unchanged. Null entries in the child
     * array fail both instanceof checks and are ignored.
     */
    public static void tileDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // Mutating first gives this drawable its own state, so the tile mode does not reach
            // other drawables loaded from the same resource.
            bitmapDrawable.mutate();
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        } else if (drawable instanceof StateListDrawable) {
            DrawableContainer.DrawableContainerState dcState = (DrawableContainer.DrawableContainerState) drawable.getConstantState();
            if (dcState != null) {
                for (Drawable child : dcState.getChildren()) {
                    tileDrawable(child);
                }
            }
        }
    }

    public static void tileBackground(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            tileDrawable(background);
        }
    }

    /**
     * Recycles the bitmap the view shows, after which that bitmap can no longer be drawn. If the
     * drawable is not a BitmapDrawable, the cast throws, the error is logged and
     * destroyDrawingCache is skipped.
     */
    public static void recycleImage(ImageView imageView) {
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            if (bitmapDrawable != null) {
                if (bitmapDrawable.getBitmap() != null) {
                    bitmapDrawable.getBitmap().recycle();
                }
            }
            imageView.destroyDrawingCache();
        } catch (Exception e) {
            Log.e("ACME_COMMONS", "INTENTIONAL CODE", e);
        }
    }

    /**
     * Deletes a directory's files, recurses into its subdirectories, then deletes the directory
     * itself. A plain file or a missing path is not a directory, so nothing is deleted. Results of
     * delete are ignored, so a child that cannot be removed leaves its directory in place as well.
     */
    public static void deleteRecursively(File dir) {
        try {
            if (dir.isDirectory()) {
                for (String childName : dir.list()) {
                    File child = new File(dir, childName);
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        child.delete();
                    }
                }

                dir.delete();
            }
        } catch (Exception e) {
            Log.e("ACME_COMMONS", "FOR SAFETY", e);
        }
    }

    public static void deletePath(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * Uses the icon lookup as a probe: the package manager throws for a package that is not
     * installed, and that is reported as false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean appInstalled = false;
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(packageName);
            if (drawable != null) {
                appInstalled = true;
            }
        } catch (Exception e) {
            appInstalled = false;
        }

        return appInstalled;
    }

    public static long getSize(File path) {
        return directorySize(path, 0, 0);
    }

    public static long getSize(String path) {
        return getSize(new File(path));
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Maps the EXIF orientation tag to degrees: rotate-90, rotate-180 and rotate-270 give 90, 180
     * and 270. Normal, missing, flipped or transposed values give 0, and so does an unreadable
     * file, whose error is logged.
     */
    public static int getExifRotation(String path) {
        int rotate = 0;
        try {
            final String tag = "Orientation";
            final int defaultOrientation = ExifInterface.ORIENTATION_NORMAL;
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(tag, defaultOrientation);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (Exception e) {
            Log.e("ACME_COMMONS", "FOR SAFETY", e);
        }

        return rotate;
    }

    /**
     * Returns false when the connectivity service or the Wi-Fi network info is unavailable.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // only the Wi-Fi connection is checked
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    /**
     * @param context {@link Context}
     * @return 화면이 portrait면 {@code true}
     */
    public static boolean isPortrait(Context context) {
        // The value comes from an integer resource chosen for the current configuration, not from
        // Configuration itself, and is then compared with ORIENTATION_PORTRAIT.
        int orientation = context.getResources().getInteger(ResourceIds.orientation);
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
