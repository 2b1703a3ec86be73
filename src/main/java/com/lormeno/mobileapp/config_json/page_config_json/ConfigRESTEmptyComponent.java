package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;

import org.json.JSONObject;

/**
 * What a component shows when it has nothing: its theme and views.
 */
public class ConfigRESTEmptyComponent extends ConfigJsonDataBase
{
    public ConfigJsonThemeData theme;
    public ConfigRESTView[] componentViews;

    public ConfigRESTEmptyComponent(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
