package com.lormeno.mobileapp.components;

import android.content.Context;

import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A module of the app config as ConfigJsonModulesTable keeps it.
 */
public class ModuleConfigJsonData
{
    private final String mModuleJson;

    public ModuleConfigJsonData(String moduleJson)
    {
        mModuleJson = moduleJson;
    }

    /** Makes this the module that the app saves as its current one. */
    public void saveConfigDataToSharedPrefs(Context context)
    {
        try
        {
            AppConfigDataPrefs.getInstance(context).saveAppModuleConfigToSharedPrefs(
                    new ConfigJsonModuleData(new JSONObject(mModuleJson), true));
        } catch (JSONException e)
        {
            DebugLog.ex(e);
        }
    }
}
