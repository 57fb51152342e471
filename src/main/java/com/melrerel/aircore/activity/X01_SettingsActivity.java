/*
 * Shows the settings screen from an XML preference resource and wires click actions to four keyed
 * entries: clearing cached files, reporting the cache size, sending feedback by email and opening
 * the about screen. Cache work runs in ProgressTask background jobs that show a wait message and
 * then report with a toast or a dialog. While the activity is resumed, it listens for shared
 * preference changes, passes each changed key to AppPreferences.restoreSerializable and rebuilds
 * the summaries of the save directory and both font size entries. Leaving through the system back
 * key or the header back view plays the same slide-out animation.
 */
package com.melrerel.aircore.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Toast;

import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.XmlRes;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.PreferenceKey;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.commons.ProgressTask;

import java.io.File;
import java.text.DecimalFormat;

public final class X01_SettingsActivity extends PreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Clears both the app's files folder and the ServerUrls cache off the UI thread; returning
     * true marks the click as handled.
     */
    private final Preference.OnPreferenceClickListener clearCacheListener = new Preference.OnPreferenceClickListener()
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            new ProgressTask<Object, Object>(X01_SettingsActivity.this)
            {
                @Override
                protected Object doInBackground(Object... params)
                {
                    clearCache();
                    ServerUrls.getInstance().clearCache();

                    return null;
                }

                @Override
                protected void onPostExecute(Object result)
                {
                    super.onPostExecute(result);
                    // Runs after both clears have finished in the background, and confirms on the
                    // UI thread.
                    Toast.makeText(X01_SettingsActivity.this, StringRes.toast_cache_cleared, Toast.LENGTH_SHORT).show();
                }
            }.executeWithMessage(StringRes.wait_processing);

            return true;
        }
    };

    private final Preference.OnPreferenceClickListener cacheCheckListener = new Preference.OnPreferenceClickListener()
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            new ProgressTask<Object, Long>(X01_SettingsActivity.this)
            {
                @Override
                protected Long doInBackground(Object... params)
                {
                    // The reported size comes from ServerUrls alone.
                    return ServerUrls.getInstance().getCacheSize();
                }

                @Override
                protected void onPostExecute(Long cacheSize)
                {
                    // Delegates to the helper, which calls super.onPostExecute itself before
                    // building the dialog.
                    showCacheSizeDialog(cacheSize);
                }

                protected void showCacheSizeDialog(Long cacheSize)
                {
                    // Keeps ProgressTask's own post-execute step, which the override above would
                    // otherwise skip.
                    super.onPostExecute(cacheSize);

                    // Any exception while building or showing the dialog is swallowed, so the size
                    // is simply not shown.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(X01_SettingsActivity.this);
                        builder.
                        setIcon(android.R.drawable.ic_dialog_info).
                        setTitle(StringRes.check_cache_title);
                        builder.setMessage(getString(StringRes.check_cache_message) + formatSize(cacheSize));
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    catch (Exception ex) {}
                }

                final String formatSize(Object size)
                {
                    // The letters after the pattern are a literal suffix, so 1234567 becomes
                    // "1,234,567 byte", using the locale's grouping separator.
                    return new DecimalFormat("###,###,### byte").format(size);
                }
            }.executeWithMessage(StringRes.wait_processing);

            return true;
        }
    };

    private final Preference.OnPreferenceClickListener feedbackListener = new Preference.OnPreferenceClickListener()
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            // The mail intent is wrapped in a chooser so the user picks which app sends it.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                    getString(StringRes.email_address)
            });
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(StringRes.email_subject));
            intent.putExtra(Intent.EXTRA_TEXT, buildFeedbackBody());

            intent = Intent.createChooser(intent, getString(StringRes.select_service));
            startActivity(intent);

            return true;
        }

        private String buildFeedbackBody()
        {
            StringBuilder builder = new StringBuilder(getString(StringRes.email_content));
            Object[] values = new Object[] {
                    android.os.Build.BRAND,
                    android.os.Build.MODEL,
                    android.os.Build.VERSION.RELEASE,
                    android.os.Build.VERSION.INCREMENTAL,
                    getString(StringRes.version_name)
            };

            // Every value is followed by a slash, the last one included, giving the content text
            // followed by brand/model/release/incremental/version/.
            for (Object value : values) {
                builder.append(value).append("/");
            }
            return builder.toString();
        }
    };

    private final Preference.OnPreferenceClickListener aboutListener = new Preference.OnPreferenceClickListener()
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            // The about activity gets a URI, parsed from a string resource, as its data.
            Intent intent = new Intent(X01_SettingsActivity.this, X04_AboutOGQActivity.class);
            intent.setData(Uri.parse(getString(StringRes.s_about_ogq_data)));
            startActivity(intent);
            overridePendingTransition(AnimRes.activity_left_enter, AnimRes.activity_left_exit);

            return true;
        }
    };

    private void addPreferenceListeners()
    {
        // Keys and listeners are paired by index, so both arrays must keep the same order and
        // length; a key not present in the preference resource is skipped.
        CharSequence[] keys = new CharSequence[] {
            "CLEAR_CACHE",
            "CHECK_CACHE",
            "SEND_FEEDBACK",
            "ABOUT_OGQ"
        };
        Preference.OnPreferenceClickListener[] listeners = new Preference.OnPreferenceClickListener[] {
            clearCacheListener,
            cacheCheckListener,
            feedbackListener,
            aboutListener
        };

        for (int i = 0; i < keys.length; i++) {
            Preference preference = findPreference(keys[i]);
            if (preference != null) {
                preference.setOnPreferenceClickListener(listeners[i]);
            }
        }
    }

    private void setupBackButton()
    {
        View backButton = findViewById(IdRes.back);
        // The header back view routes through onBackPressed, so it plays the same exit animation
        // as the system back key.
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        backButton.setVisibility(View.VISIBLE);
    }

    private void refreshSummaries()
    {
        updateDirectorySummary();
        updateFontSizeSummary();
        updateFullFontSizeSummary();
    }

    private void updateDirectorySummary()
    {
        Preference preference = findPreference(PreferenceKey.SAVE_DIRECTORY.name());
        if (preference != null) {
            preference.setSummary(AppPreferences.getInstance().getSaveDirectory(this));
        }
    }

    private void updateFontSizeSummary()
    {
        Preference preference = findPreference(PreferenceKey.FONT_SIZE.name());
        if (preference != null) {
            int fontSize = AppPreferences.getInstance().getFontSize(this);
            // The font size fills the placeholder in the summary string resource.
            preference.setSummary(getString(StringRes.s_font_size_summary, fontSize));
        }
    }

    private void updateFullFontSizeSummary()
    {
        Preference preference = findPreference(PreferenceKey.FONT_SIZE_FULL.name());
        if (preference != null) {
            int fontSize = AppPreferences.getInstance().getFontSizeFull(this);
            preference.setSummary(getString(StringRes.s_font_size_full_summary, fontSize));
        }
    }

    final void clearCache()
    {
        File cacheDir = getCacheDir();
        // The files folder is located as a sibling of the cache folder under the app's data
        // directory.
        File base = new File(cacheDir.getParent(), "files");

        if (base.exists()) {
            String[] list = base.list();
            for (String filename : list) {
                // The INSTALLATION entry is kept and every other entry is deleted; File.delete
                // removes only files and empty directories.
                if (!filename.equals("INSTALLATION")) {
                    File file = new File(base, filename);
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Set right after finishing, so the previous screen stays put while this one slides out to
        // the right.
        overridePendingTransition(AnimRes.activity_stay, AnimRes.activity_right_exit);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The return value is discarded; the call runs before the preference XML is loaded.
        AppPreferences.getInstance().getSaveDirectory(this);
        // Preferences must be inflated before listeners are added, because findPreference returns
        // null until then and each listener would be skipped.
        addPreferencesFromResource(XmlRes.settings);
        addPreferenceListeners();

        // The content view must be set before setupBackButton, which looks up the back view in
        // this layout.
        setContentView(LayoutRes.activity_settings);
        setupBackButton();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause()
    {
        // Pairs with the registration in onResume, so change callbacks arrive only while the
        // screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume()
    {
        // Values may have changed while the listener was unregistered, so the summaries are
        // rebuilt on every resume.
        refreshSummaries();

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // The changed key is handed to AppPreferences before the summaries are rebuilt from it.
        AppPreferences.getInstance().restoreSerializable(sharedPreferences, key);
        refreshSummaries();
    }
}
