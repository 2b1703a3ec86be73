package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;

import org.json.JSONObject;

/**
 * One view that a component lays out in its canvas: its data, theme and what it triggers.
 */
public class ConfigRESTView extends ConfigJsonDataBase
{
    public ConfigJsonBaseData base;
    public ConfigJsonThemeData theme;
    public ConfigRESTActionTriggers actionTriggers;

    public ConfigRESTView(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
