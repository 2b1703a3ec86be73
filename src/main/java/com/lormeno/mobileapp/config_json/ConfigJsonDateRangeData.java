package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The dates a date field accepts.
 */
public class ConfigJsonDateRangeData extends ConfigJsonDataBase
{
    public ConfigJsonDateRangeData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
