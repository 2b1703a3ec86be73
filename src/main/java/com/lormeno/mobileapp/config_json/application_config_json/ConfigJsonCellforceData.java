package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * Cellforce settings.
 */
public class ConfigJsonCellforceData extends ConfigJsonDataBase
{
    public boolean mEnabled;

    public ConfigJsonCellforceData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
