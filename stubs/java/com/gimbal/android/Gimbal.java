/*
 * Stand-in for the Gimbal beacon SDK's entry point, which no registry serves: only what the app
 * calls. Starting and stopping are kept as state; nothing is scanned.
 */
package com.gimbal.android;

import android.app.Application;

public final class Gimbal
{
    private static String sApiKey;
    private static boolean sStarted;

    private Gimbal()
    {
    }

    public static void setApiKey(Application application, String apiKey)
    {
        sApiKey = apiKey;
    }

    public static void start()
    {
        sStarted = true;
    }

    public static void stop()
    {
        sStarted = false;
    }

    public static boolean isStarted()
    {
        return sStarted;
    }
}
