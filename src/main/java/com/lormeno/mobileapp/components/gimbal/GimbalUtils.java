package com.lormeno.mobileapp.components.gimbal;

import android.content.Context;

import com.lormeno.mobileapp.SmartApplication;

/**
 * Whether the app uses Gimbal, and whether it should run.
 */
public class GimbalUtils
{
    public static boolean isGimbalEnabledInApp()
    {
        return SmartApplication.sAppCredentials.isGimbalEnabledInApp();
    }

    /** The user opts in through the app config's custom message. */
    public static boolean isUsingCustomOptIn()
    {
        return SmartApplication.sAppCredentials.isUsingGimbalCustomOptIn();
    }

    /**
     * Gimbal runs where the app enables it and the user hasn't turned it off; with a custom opt-in,
     * only once the user has opted in.
     */
    public static boolean shouldGimbalActive(Context context)
    {
        return isGimbalEnabledInApp() && GimbalPrefs.isGimbalActive(context, !isUsingCustomOptIn());
    }
}
