package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * A module's general settings.
 */
public class ConfigJsonGeneralData extends ConfigJsonDataBase
{
    /** When the module's content last changed at the back office (ms since 1970); 0 when unknown. */
    public long mLastContentUpdate;

    public ConfigJsonGeneralData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
