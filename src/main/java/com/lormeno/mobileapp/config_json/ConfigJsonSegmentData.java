package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The buttons of a row of buttons.
 */
public class ConfigJsonSegmentData extends ConfigJsonDataBase
{
    public ConfigJsonThemeData mThemeData;

    public ConfigJsonSegmentData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
