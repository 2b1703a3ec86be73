/*
 * Stores each module's config JSON as a string under "config:" plus its module id, and a modified
 * flag under "modified:" plus its id, in one private preferences file reached through a single
 * lazily made instance.
 */
package com.lormeno.mobileapp.preferences;

import android.content.Context;

import org.json.JSONObject;

/**
 * Each module's downloaded config JSON, by module id, and whether the last download changed it.
 */
public class ModuleConfigJsonPrefs extends SmartPrefsBase
{
    private static final String PREFS_FILE = "com.lormeno.mobileapp.module_config_json";
    private static final String KEY_CONFIG = "config:";
    private static final String KEY_MODIFIED = "modified:";

    private static ModuleConfigJsonPrefs sSelf;

    /**
     * The first call creates the instance; later calls ignore the context they pass.
     */
    public static ModuleConfigJsonPrefs getInstance(Context context)
    {
        if (sSelf == null)
        {
            sSelf = new ModuleConfigJsonPrefs(context);
        }
        return sSelf;
    }

    private ModuleConfigJsonPrefs(Context context)
    {
        super(context, PREFS_FILE);
    }

    public void saveModuleConfigJsonString(String mboId, String json)
    {
        // A null json removes the saved config, since putStringValue removes on null.
        putStringValue(KEY_CONFIG + mboId, json);
    }

    public String getModuleConfigJsonString(String mboId)
    {
        return getStringValue(KEY_CONFIG + mboId);
    }

    public JSONObject getModuleConfigJsonObject(String mboId)
    {
        // Null when no config is saved or the saved text doesn't parse as JSON.
        return getJsonObject(KEY_CONFIG + mboId);
    }

    public void saveModuleConfigModified(String mboId, boolean modified)
    {
        mPrefs.edit().putBoolean(KEY_MODIFIED + mboId, modified).apply();
    }

    /** The module's last config download changed it. */
    public boolean getModuleConfigModified(String mboId)
    {
        // A module whose flag was never saved reads as false.
        return mPrefs.getBoolean(KEY_MODIFIED + mboId, false);
    }
}
