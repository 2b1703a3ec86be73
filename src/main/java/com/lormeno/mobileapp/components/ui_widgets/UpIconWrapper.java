package com.lormeno.mobileapp.components.ui_widgets;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.settings.SettingsFragment;
import com.lormeno.mobileapp.modules.SmartFragmentBase;

/**
 * The toolbar's home button: the flyout icon on a module's root screen where the app has a flyout,
 * else the up arrow. A registration in progress shows neither.
 */
public class UpIconWrapper
{
    private static boolean sRegistrationModuleStarted;

    private final SmartModuleActivity mActivity;

    public UpIconWrapper(SmartModuleActivity activity)
    {
        mActivity = activity;
    }

    public static void setRegistrationModuleStarted(boolean started)
    {
        sRegistrationModuleStarted = started;
    }

    /** The flyout icon where the app has a flyout (else the up arrow), when show is set. */
    public void showFlyoutIcon(boolean show)
    {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar == null)
        {
            return;
        }
        boolean visible = show && !sRegistrationModuleStarted;
        actionBar.setDisplayHomeAsUpEnabled(visible);
        actionBar.setHomeAsUpIndicator((mActivity.getFlyoutMenu() != null) ? R.drawable.ic_menu : 0);
    }

    public void showUpIcon()
    {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(!sRegistrationModuleStarted);
            actionBar.setHomeAsUpIndicator(0);
        }
    }

    /** The flyout icon on a module's root screen, the up arrow elsewhere. */
    public void showFlyoutOrBackIcon(Fragment fragment)
    {
        boolean root = (fragment instanceof SmartFragmentBase) ? ((SmartFragmentBase) fragment).isModuleRootFragment()
                : (fragment instanceof SettingsFragment) && ((SettingsFragment) fragment).isModuleRootFragment();
        if (root)
        {
            showFlyoutIcon(true);
        } else
        {
            showUpIcon();
        }
    }
}
