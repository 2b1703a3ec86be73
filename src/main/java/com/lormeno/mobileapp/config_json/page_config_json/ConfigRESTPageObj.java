package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * What a page holds: its components and its navigation view.
 */
public class ConfigRESTPageObj extends ConfigJsonDataBase
{
    public ConfigRESTComponent[] componentArr;
    public ConfigRESTNavigationView navigationView;

    public ConfigRESTPageObj(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
