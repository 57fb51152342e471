/*
 * Gives subclasses cached reads and writes of the app's default shared preferences. The first read
 * of a key stores the value in a per-instance Bundle, and later reads return that copy, so changes
 * made elsewhere go unseen once a key is cached. putString writes to preferences first, then to
 * the Bundle.
 */
package com.melrerel.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.Serializable;

public abstract class PreferenceStore {

    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    final private Bundle cache = new Bundle();

    protected final String getString(Context context, String key, String defaultValue) {
        String result = defaultValue;
        try {
            if (cache.containsKey(key)) {
                result = cache.getString(key);
            } else {
                // SharedPreferences throws ClassCastException when the stored value is not a
                // String; the catch then returns defaultValue and caches nothing.
                result = getPreferences(context).getString(key, defaultValue);
                cache.putString(key, result);
            }
        } catch (Exception e) {
            // Ignore
        }

        return result;
    }

    /**
     * Copies the raw value stored under key in the given preferences into the cache. A missing key
     * caches null, so later getString calls return null rather than their default. A value that is
     * not Serializable is logged and skipped.
     */
    public void restoreSerializable(SharedPreferences preferences, String key) {
        try {
            Object object = preferences.getAll().get(key);
            cache.putSerializable(key, (Serializable) object);
        } catch (Exception e) {
            Log.e("ACME_COMMONS", "FATAL ERROR", e);
        }
    }

    protected final boolean getBoolean(Context context, String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            if (cache.containsKey(key)) {
                result = cache.getBoolean(key);
            } else {
                result = getPreferences(context).getBoolean(key, defaultValue);
                cache.putBoolean(key, result);
            }
        } catch (Exception e) {
            // Ignore
        }

        return result;
    }

    protected final void putString(Context context, String key, String value) {
        try {
            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // The Bundle is updated only after commit returns, and not at all if anything throws.
            editor.commit();

            cache.putString(key, value);
        } catch (Exception e) {
            Log.e("ACME_COMMONS", "FATAL ERROR", e);
        }
    }
}
