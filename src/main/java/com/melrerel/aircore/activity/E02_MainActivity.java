/*
 * Shows the main screen as a two-page SlideViewPager, with an InvisibleFragment as the first page
 * and a SlideMenuFragment as the second. The first page's width is given as a fraction of the
 * screen: the full width less 55dp. onCreate builds the adapter, and after that each options-menu
 * preparation toggles the pager between its pages. Back always asks for confirmation first, and
 * falls back to a plain exit if the dialog cannot be shown.
 */
package com.melrerel.aircore.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.fragment.InvisibleFragment;
import com.melrerel.aircore.fragment.SlideMenuFragment;
import com.melrerel.aircore.system.DisplayUtils;
import com.melrerel.aircore.system.SlideViewPager;
import com.melrerel.aircore.system.TwoPageAdapter;

public class E02_MainActivity extends FragmentActivity
{
    private SlideViewPager pager;

    /**
     * Static, so all instances share one value; null means the ratio has not been computed for the
     * current screen yet.
     */
    static Float pageWidthRatio;

    public void onBackPressed()
    {
        // Back never leaves this screen directly; the confirmation dialog decides.
        showQuitDialog();
    }

    private void showQuitDialog()
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.
            setIcon(android.R.drawable.ic_dialog_info).
            setTitle(StringRes.quit_title).
            setMessage(StringRes.quit_message);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Calls FragmentActivity's back handling rather than this class's override,
                    // which would only open the dialog again.
                    E02_MainActivity.super.onBackPressed();
                }
            }).setNegativeButton(android.R.string.no, null);
            builder.show();
        }
        catch (Exception ex) {
            // If building or showing the dialog throws, back proceeds as normal so the user is
            // never stuck on the screen.
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main);

        pager = (SlideViewPager)findViewById(IdRes.viewPager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        pageWidthRatio = null;

        pager.setAdapter(new TwoPageAdapter(fragmentManager)
        {
            @Override
            protected float firstPageWidth()
            {
                // The ratio is cached in a static field, which onCreate clears so that a rotated
                // screen computes it for its own width.
                if (pageWidthRatio == null) {
                    // For example, if dpToPx returns 165 and the screen is 1080px wide, the ratio
                    // is 1 - 165/1080, about 0.847.
                    pageWidthRatio = 1f -
                        (float)DisplayUtils.dpToPx(E02_MainActivity.this, 55.0F) / DisplayUtils.getScreenSize(E02_MainActivity.this).x;
                }

                return pageWidthRatio;
            }

            @Override
            protected Fragment createFirstFragment()
            {
                return new InvisibleFragment();
            }

            @Override
            protected Fragment createSecondFragment()
            {
                return new SlideMenuFragment();
            }
        });
        pager.setFirstPageSelected(false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Each time the framework prepares the options menu, the pager switches page; the menu
        // contents are left unchanged.
        pager.togglePage();
        return super.onPrepareOptionsMenu(menu);
    }
}
