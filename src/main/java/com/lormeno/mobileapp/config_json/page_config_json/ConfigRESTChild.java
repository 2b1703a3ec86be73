/*
 * An entry of a navigation view, either read from its own object by the base class or put together
 * from parts already read.
 */
package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;

import org.json.JSONObject;

/**
 * An entry of a navigation view: its data (type), theme and what it triggers.
 */
public class ConfigRESTChild extends ConfigJsonDataBase
{
    public ConfigJsonBaseData base;
    public ConfigJsonThemeData theme;
    public ConfigRESTActionTriggers actionTriggers;

    /**
     * Reads no JSON and keeps no object, so getJsonObject() returns null for an entry built this
     * way.
     */
    public ConfigRESTChild(ConfigJsonBaseData base, ConfigJsonThemeData theme, ConfigRESTActionTriggers actionTriggers)
    {
        this.base = base;
        this.theme = theme;
        this.actionTriggers = actionTriggers;
    }

    /**
     * Reads "base", "theme" and "actionTriggers", each built as a part.
     */
    public ConfigRESTChild(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
