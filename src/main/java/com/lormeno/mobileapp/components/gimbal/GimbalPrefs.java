/*
 * Reads and writes four boolean flags through the static SettingsPrefs helpers, each under a fixed
 * key: one-shot opt-in taken, Gimbal active, push registered and API key registered. Every getter
 * defaults to false except the Gimbal-active one, whose default the caller passes in. The one-shot
 * flag can only be set to true here, never cleared.
 */
package com.lormeno.mobileapp.components.gimbal;

import android.content.Context;

import com.lormeno.mobileapp.preferences.SettingsPrefs;

public class GimbalPrefs extends SettingsPrefs
{
    /**
     * These strings are the stored keys, so renaming one makes earlier saved values unreadable
     * under the new name.
     */
    private static final String KEY_ONESHOT_OPTIN_TAKEN = "oneshot_optin_taken";
    private static final String KEY_GIMBAL_ACTIVE = "gimbal_is_active";
    private static final String KEY_PUSH_REGISTERED = "push_registered";
    private static final String KEY_APIKEY_REGISTERED = "apikey_registered";

    public static boolean isOneShotOptInTaken( Context context )
    {
        return getBooleanValue( context, KEY_ONESHOT_OPTIN_TAKEN, false );
    }

    public static void setOneShotOptInTaken( Context context )
    {
        setBooleanValue( context, KEY_ONESHOT_OPTIN_TAKEN, true );
    }

    /**
     * defVal is returned until a value has been stored with setGimbalAcitve.
     */
    public static boolean isGimbalActive( Context context, boolean defVal )
    {
        return getBooleanValue( context, KEY_GIMBAL_ACTIVE, defVal );
    }

    public static void setGimbalAcitve(Context context, boolean isGimbalActive)
    {
        setBooleanValue(context, KEY_GIMBAL_ACTIVE, isGimbalActive);
    }

    public static boolean isPushRegistered( Context context )
    {
        return getBooleanValue( context, KEY_PUSH_REGISTERED, false );
    }

    public static void setPushRegistered( Context context, boolean isRegisterd )
    {
        setBooleanValue(context, KEY_PUSH_REGISTERED, isRegisterd);
    }

    public static boolean isApiKeyRegistered( Context context )
    {
        return getBooleanValue(context, KEY_APIKEY_REGISTERED, false);
    }

    public static void setApikeyRegistered( Context context, boolean isRegisterd )
    {
        setBooleanValue( context, KEY_APIKEY_REGISTERED, isRegisterd );
    }

}
