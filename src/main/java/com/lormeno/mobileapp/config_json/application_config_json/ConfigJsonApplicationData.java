/*
 * Groups the application's settings (key "configData") and its colours (key "appTheme"), each
 * built as a part that keeps its own object.
 */
package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * The application part of the app config.
 */
public class ConfigJsonApplicationData extends ConfigJsonDataBase
{
    public ConfigJsonApplicationConfigData configData;
    public ConfigJsonAppThemeData appTheme;

    public ConfigJsonApplicationData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
