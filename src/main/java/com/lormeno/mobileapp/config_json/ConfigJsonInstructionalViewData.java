package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * What an instructional view shows over its module.
 */
public class ConfigJsonInstructionalViewData extends ConfigJsonDataBase
{
    public String title;
    public String text;

    public ConfigJsonInstructionalViewData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
