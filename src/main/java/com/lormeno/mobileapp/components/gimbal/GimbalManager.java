package com.lormeno.mobileapp.components.gimbal;

import android.app.Application;

import com.gimbal.android.Gimbal;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;

/**
 * Starts and stops Gimbal, and keeps whether it should run in GimbalPrefs.
 */
public class GimbalManager
{
    private static GimbalManager sSelf;

    private final Application mApplication;

    public static GimbalManager getInstance(SmartModuleActivity activity, Application application)
    {
        if (sSelf == null)
        {
            sSelf = new GimbalManager(application);
        }
        return sSelf;
    }

    private GimbalManager(Application application)
    {
        mApplication = application;
    }

    public void startGimbal()
    {
        Gimbal.setApiKey(mApplication, SmartApplication.sAppCredentials.getGimbalApiKey());
        Gimbal.start();
        GimbalPrefs.setGimbalAcitve(mApplication, true);
    }

    public void disableGimbal()
    {
        Gimbal.stop();
        GimbalPrefs.setGimbalAcitve(mApplication, false);
    }
}
