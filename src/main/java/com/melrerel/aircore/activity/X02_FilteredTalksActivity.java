/*
 * Shows a screen with a tiled header, a back view and a content container. The container holds a
 * fragment whose class comes from ScreenRegistry and is created by reflection. The fragment is
 * added only when the container is empty; any failure while creating it is logged and leaves the
 * container empty.
 */
package com.melrerel.aircore.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.system.ErrorLogger;
import com.melrerel.aircore.system.ScreenRegistry;
import com.melrerel.commons.CommonUtils;

public final class X02_FilteredTalksActivity extends FragmentActivity
{
    private void setupFragment()
    {
        // The header back view routes through onBackPressed, so it plays the same slide animation
        // as the system back key.
        View backButton = findViewById(IdRes.back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        backButton.setVisibility(View.VISIBLE);

        // A re-created activity gets its fragment back from the saved state.
        if (getSupportFragmentManager().findFragmentById(IdRes.content) != null) {
            return;
        }

        try {
            Class<?> fragmentClass = ScreenRegistry.getInstance().getFilteredTalksFragmentClass();
            // Reflective creation needs an accessible no-argument constructor; any exception here
            // is caught and logged below.
            Fragment fragment = (Fragment)fragmentClass.newInstance();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(IdRes.content, fragment);
            ft.commit();
        }
        catch (Exception ex) {
            ErrorLogger.logError(ex, "FATAL ERROR");
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Applied just after finishing, so the exit animates as a slide to the right.
        overridePendingTransition(AnimRes.activity_right_enter, AnimRes.activity_right_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_filtered_talks);
        CommonUtils.tileBackgrounds(this, new int[] { IdRes.header });

        setupFragment();
    }
}
