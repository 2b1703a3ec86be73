/*
 * Reads the "providers" array into one provider part per entry; the field stays null when the key
 * is missing, null or not an array.
 */
package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * The analytics providers the app reports to.
 */
public class ConfigJsonAnalyticsData extends ConfigJsonDataBase
{
    public ConfigJsonAnalyticsProviderData[] providers;

    public ConfigJsonAnalyticsData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
