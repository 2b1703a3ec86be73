package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The alerts a user may choose for a content module's items.
 */
public class ConfigJsonCustomAlertData extends ConfigJsonDataBase
{
    public ConfigJsonCustomAlertItemData[] alerts;

    public ConfigJsonCustomAlertData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
