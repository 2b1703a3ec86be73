/*
 * Holds one switch for fast fill.
 */
package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * Jumio fast fill settings.
 */
public class ConfigJsonFastFillData extends ConfigJsonDataBase
{
    /**
     * Read from the key "enabled", the m prefix dropped; stays false when the key is missing or
     * null.
     */
    public boolean mEnabled;

    public ConfigJsonFastFillData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
