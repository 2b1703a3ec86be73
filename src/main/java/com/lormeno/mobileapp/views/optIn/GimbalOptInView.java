/*
 * Shows the custom Gimbal opt-in as a dialog that holds a web page, whose url comes from the app
 * credentials' Gimbal data, with accept and decline buttons. A static flag is set before the
 * dialog shows and cleared when it is dismissed, so callers can tell whether one is up.
 */
package com.lormeno.mobileapp.views.optIn;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.gimbal.GimbalManager;
import com.lormeno.mobileapp.components.gimbal.GimbalPrefs;
import com.lormeno.mobileapp.components.gimbal.GimbalUtils;
import com.lormeno.mobileapp.modules.settings.GimbalSettingsFragment;

/**
 * The app config's custom Gimbal opt-in message: its page, with a choice to opt in or not.
 */
public class GimbalOptInView
{
    /**
     * Every instance shares this flag, so it tells whether any opt-in dialog is showing, not this
     * instance's.
     */
    private static boolean sShowing;

    private final SmartModuleActivity mActivity;

    public GimbalOptInView(SmartModuleActivity activity)
    {
        mActivity = activity;
    }

    public static boolean isShowingGimbalOptIn()
    {
        return sShowing;
    }

    public void show()
    {
        WebView page = new WebView(mActivity);
        page.loadUrl(SmartApplication.sAppCredentials.getConfigJsonGimbalData().mOptInUrl);
        sShowing = true;
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.gimbal_opt_in_title)
                .setView(page)
                .setPositiveButton(R.string.gimbal_opt_in_accept, (dialog, which) -> answer(true))
                .setNegativeButton(R.string.gimbal_opt_in_decline, (dialog, which) -> answer(false))
                .setOnDismissListener(dialog -> {
                    // An AlertDialog closes after a button press, so this listener also runs after
                    // either answer, and the flag clears on every way out.
                    sShowing = false;
                    // however it goes, the settings' box shows whether Gimbal should be active
                    GimbalSettingsFragment.setGimbalServicesChkbox(GimbalUtils.shouldGimbalActive(mActivity));
                })
                .show();
    }

    private void answer(boolean optIn)
    {
        // Either answer marks the one-shot opt-in as taken, so it is not asked again; only
        // acceptance starts Gimbal.
        GimbalPrefs.setOneShotOptInTaken(mActivity);
        if (optIn)
        {
            GimbalManager.getInstance(mActivity, mActivity.getApplication()).startGimbal();
        }
    }
}
