package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;

import org.json.JSONObject;

/**
 * A page's navigation button: its data (type), theme, what it triggers, and how its navigation
 * view opens.
 */
public class ConfigJsonNavButtonData extends ConfigJsonDataBase
{
    public ConfigJsonBaseData base;
    public ConfigJsonThemeData theme;
    public ConfigRESTActionTriggers actionTriggers;
    public ConfigJsonNavStyleData navStyle;

    public ConfigJsonNavButtonData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
