package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The classes menu: its theme (height a fraction of the screen's) and its buttons' (segment) theme.
 */
public class ConfigJsonClassesMenuData extends ConfigJsonDataBase
{
    public ConfigJsonThemeData mThemeData;
    public ConfigJsonSegmentData mSegmentData;

    public ConfigJsonClassesMenuData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
