package com.lormeno.mobileapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, read and written through static accessors.
 */
public class SettingsPrefs
{
    private static final String PREFS_FILE = "com.mobilesmith.settings";

    private static SharedPreferences getPrefs(Context context)
    {
        return context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    protected static boolean getBooleanValue(Context context, String key, boolean defValue)
    {
        return getPrefs(context).getBoolean(key, defValue);
    }

    protected static void setBooleanValue(Context context, String key, boolean value)
    {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
