package com.lormeno.mobileapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, read and written through static accessors.
 */
public class SettingsPrefs
{
    private static final String PREFS_FILE = "com.lormeno.mobileapp.settings";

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

    private static final String KEY_AUTO_ROTATE_SCREEN = "auto_rotate_screen";
    private static final String KEY_INSTRUCTIONS_SHOWN = "instructions_shown:";
    private static final String KEY_CAROUSEL_CONTAINER_ID = "carousel_container_id:";

    /** Whether the screen turns with the device; overwrite false only sets it where it isn't set. */
    public static void setAutoRotateScreen(Context context, boolean rotate, boolean overwrite)
    {
        if (overwrite || !getPrefs(context).contains(KEY_AUTO_ROTATE_SCREEN))
        {
            setBooleanValue(context, KEY_AUTO_ROTATE_SCREEN, rotate);
        }
    }

    public static boolean getAutoRotateScreen(Context context)
    {
        return getBooleanValue(context, KEY_AUTO_ROTATE_SCREEN, false);
    }

    /** The instructions of the module (the app's for null) have been shown. */
    public static boolean isInstructionsShown(Context context, String mboId)
    {
        return getBooleanValue(context, KEY_INSTRUCTIONS_SHOWN + mboId, false);
    }

    public static void setInstructionsShown(Context context, String mboId)
    {
        setBooleanValue(context, KEY_INSTRUCTIONS_SHOWN + mboId, true);
    }

    /** The view id of the carousel that shows the module; 0 where none is kept. */
    public static int getCarouselModuleContainerId(Context context, String mboId)
    {
        return getPrefs(context).getInt(KEY_CAROUSEL_CONTAINER_ID + mboId, 0);
    }

    public static void setCarouselModuleContainerId(Context context, String mboId, int containerId)
    {
        getPrefs(context).edit().putInt(KEY_CAROUSEL_CONTAINER_ID + mboId, containerId).apply();
    }
}
