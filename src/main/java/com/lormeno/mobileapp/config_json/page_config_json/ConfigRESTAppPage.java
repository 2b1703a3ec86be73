package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * One REST page of the app config.
 */
public class ConfigRESTAppPage extends ConfigJsonDataBase
{
    public String pageId;
    /** The toolbar's title while the page shows. */
    public String displayName;
    public ConfigRESTPageObj pageObj;

    public ConfigRESTAppPage(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
