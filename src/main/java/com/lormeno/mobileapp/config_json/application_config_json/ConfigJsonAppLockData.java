/*
 * With no fields of its own it reads no keys; its settings are reachable only through
 * getJsonObject() where the object was kept.
 */
package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * The app lock's settings.
 */
public class ConfigJsonAppLockData extends ConfigJsonDataBase
{
    public ConfigJsonAppLockData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
