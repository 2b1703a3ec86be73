package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * A view that shows another module (a carousel of its items): the module and the view's theme.
 */
public class ConfigJsonChildData extends ConfigJsonDataBase
{
    public ConfigJsonAppBlockTargetData mAppBlockTarget;
    public ConfigJsonThemeData theme;

    public ConfigJsonChildData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
