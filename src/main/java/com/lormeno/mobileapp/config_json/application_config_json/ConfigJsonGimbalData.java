package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * Gimbal beacon settings.
 */
public class ConfigJsonGimbalData extends ConfigJsonDataBase
{
    public boolean mEnabled;
    public String mGimbalApiKey;
    /** The page of a custom opt-in message; none shows the standard one. */
    public String mOptInUrl;

    public ConfigJsonGimbalData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
