/*
 * One choosable alert's id and name; both fields are public, and no code in this class sets them.
 */
package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * One alert the user may choose.
 */
public class ConfigJsonCustomAlertItemData extends ConfigJsonDataBase
{
    public String id;
    public String name;

    public ConfigJsonCustomAlertItemData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
