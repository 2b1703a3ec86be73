package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * One REST page of the app config.
 */
public class ConfigRESTAppPage extends ConfigJsonDataBase
{
    public String pageId;

    public ConfigRESTAppPage(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
