package com.lormeno.mobileapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's preference files: one SharedPreferences file a subclass.
 */
public abstract class SmartPrefsBase
{
    protected final SharedPreferences mPrefs;

    protected SmartPrefsBase(Context context, String prefsFile)
    {
        mPrefs = context.getApplicationContext().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
    }

    /** A null value removes the key. */
    protected void putStringValue(String key, String value)
    {
        if (value == null)
        {
            mPrefs.edit().remove(key).apply();
        } else
        {
            mPrefs.edit().putString(key, value).apply();
        }
    }

    /** Null when nothing is saved under key. */
    protected String getStringValue(String key)
    {
        return mPrefs.getString(key, null);
    }

    /** The JSON saved under key; null when nothing is saved or it doesn't parse. */
    protected JSONObject getJsonObject(String key)
    {
        String json = getStringValue(key);
        if (json != null)
        {
            try
            {
                return new JSONObject(json);
            } catch (JSONException e)
            {
                DebugLog.ex(e);
            }
        }
        return null;
    }
}
