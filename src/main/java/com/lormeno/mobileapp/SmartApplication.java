package com.lormeno.mobileapp;

import android.app.Application;
import android.net.http.HttpResponseCache;

import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.IOException;

/**
 * The app: its credentials, the HTTP response cache that REST requests use, and the settings
 * sections that its modules turn on.
 */
public class SmartApplication extends Application
{
    private static final long HTTP_CACHE_SIZE = 10 * 1024 * 1024;

    public static SmartAppCredentials sAppCredentials;
    private static SmartApplication sSelf;

    @Override
    public void onCreate()
    {
        super.onCreate();
        sSelf = this;
        sAppCredentials = SmartAppCredentials.getInstance(this);
        registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance());
        try
        {
            HttpResponseCache.install(new File(getCacheDir(), "http"), HTTP_CACHE_SIZE);
        } catch (IOException e)
        {
            DebugLog.e(e);
        }
    }

    /** The application, or null before it has started. */
    public static SmartApplication getInstance()
    {
        return sSelf;
    }

    /** The app's name, or null before the app has started. */
    public static String getAppName()
    {
        return (sSelf != null) ? sSelf.getString(R.string.app_name) : null;
    }

    /** Settings show the RSS section where the app has an RSS module. */
    public boolean isEnableRSSModulePref()
    {
        return hasModule("RSS");
    }

    /** Settings show the registration section where the app has a registration module. */
    public boolean isEnableRegistrationModulePref()
    {
        return hasModule("Registration");
    }

    /** Settings show the instructions entry where the app has instructions. */
    public boolean isEnableInstructionModulePref()
    {
        return AppConfigDataPrefs.getInstance(this).getInstructionModuleConfigJO() != null;
    }

    private boolean hasModule(String dataType)
    {
        return AppConfigDataPrefs.getInstance(this).getModuleConfigDataFromPrefsByDataType(dataType) != null;
    }
}
