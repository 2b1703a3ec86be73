package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * Cellforce settings.
 */
public class ConfigJsonCellforceData extends ConfigJsonDataBase
{
    public boolean mEnabled;
    /** Where the device registers and its events go: url/register, url/&lt;event&gt;. */
    public String url;

    public ConfigJsonCellforceData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
