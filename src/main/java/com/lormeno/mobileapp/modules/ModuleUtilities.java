package com.lormeno.mobileapp.modules;

import android.content.Context;

/**
 * Helpers that the modules share.
 */
public class ModuleUtilities
{
    /** The text saved under key in the named preferences file, or null. */
    public static String getStringValueFromSharedPreferences(Context context, String key, String prefsName)
    {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }
}
