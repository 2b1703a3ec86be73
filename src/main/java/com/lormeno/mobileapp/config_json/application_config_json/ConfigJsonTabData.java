package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * One tab of the bottom navigation; id is the module it opens.
 */
public class ConfigJsonTabData extends ConfigJsonDataBase
{
    public String id;
    public String tabDisplayName;
    public String tabIcon;

    public ConfigJsonTabData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
