package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * How a navigation view opens: "dropdown" from the bottom, or "slideOut" from the right.
 */
public class ConfigJsonNavStyleData extends ConfigJsonDataBase
{
    public String mNavType;

    public ConfigJsonNavStyleData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
