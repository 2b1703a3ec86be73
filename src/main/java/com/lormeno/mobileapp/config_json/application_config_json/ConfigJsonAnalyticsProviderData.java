package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * An analytics provider: its name ("Google" is Firebase Analytics), key and host.
 */
public class ConfigJsonAnalyticsProviderData extends ConfigJsonDataBase
{
    public String name;
    public String apiKey;
    public String hostUrl;

    public ConfigJsonAnalyticsProviderData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
